/*
 * Empty marker type letting NewsCell.data hold entries such as NewsAd or NewsRecommendModel.
 */
package com.evtetec.model.news;

public interface NewsSuper {
}
