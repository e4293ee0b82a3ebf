package home.wish;

import app.mvp.PresenterView;

import com.evtetec.model.home.BottomNavigation;

/**
 * The home screen as HomePresenter drives it: the bottom bar and its badges, and the banner
 * pages sent after a WeChat subscription.
 */
public interface HomeView extends PresenterView {

    /**
     * The banners as a JSON list, for the pop-up pages.
     */
    void showBannerUrl(String url);

    void setUnreadBadge(boolean hasUnread);

    void showBottomNavigation(BottomNavigation bottomNavigation);
}
