/*
 * Callback for feed events: item clicks by position, page changes, news clicks, and share requests
 * with share text, image, type and extras.
 */
package app.listing;

import android.view.View;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.news.NewsRecommendModel;

public interface FeedItemCallback {

    void onItemClick(View v, int position) ;


    void onPageSelected(int position) ;

    void onNewsClick(View v, NewsRecommendModel newsRecommendModel) ;

    /**
     * 分享
     */
    void onShare(View v, String shareTitle, String shareContent, String shareImage, int type, boolean isMiniPager, ShareInfo shareInfo, int id, String ext);

}
