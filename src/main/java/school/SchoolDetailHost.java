/*
 * Contract the school video page fulfils for its presenter and list adapter. It covers loading and
 * paging state, the placeholder and pull refresh, the mobile data hint flag, and starting the
 * player. It also covers the two-step share, which first loads a mini-program card and then shares
 * it.
 */
package school;

import app.mvp.PresenterView;

import com.evtetec.model.ShareInfo;
import com.evtetec.model.miniprogram.MiniProgramBean;

/**
 * The video page of a school's media, as its presenter and its list adapter drive it.
 */
public interface SchoolDetailHost extends PresenterView {

    /**
     * Shares a video with its mini-program card.
     */
    void share(ShareInfo shareInfo, MiniProgramBean miniProgramBean, String guider);

    /**
     * Fetches the mini-program card of a video, then shares it.
     */
    void loadShareInfo(ShareInfo shareInfo, String videoId, String videoUrl);

    void onTabChanged(int tabIndex);

    /**
     * Whether the "playing on mobile data" hint has been shown.
     */
    boolean isHintVisible();

    void setHintVisible(boolean visible);

    void hidePlaceholder();

    void showPlaceholderError();

    void startVideoPlayer(String playUrl, String desUrl, String imageUrl, int playPos, boolean isLandscape, ShareInfo shareInfo);

    /**
     * A page has arrived; false when it was the last.
     */
    void onLoadFinished(boolean hasMore);

    void stopRefreshing();
}
