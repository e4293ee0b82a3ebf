/*
 * Presenter view for feed items covering item and news clicks, share requests and a load-error
 * state; its onShare adds a path argument.
 */
package app.listing;

import android.view.View;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.news.NewsRecommendModel;

import app.mvp.PresenterView;

public interface FeedItemView extends PresenterView {

    void onItemClick(View view, int position);

    void onNewsClick(View view, NewsRecommendModel model);

    void onShare(View view, String title, String content, String cover, String path, int type, boolean isMiniPager, ShareInfo shareInfo, int id, String ext);

    void showLoadError();
}
