/*
 * Receives the startup banner list from BannerPresenter, which passes null when loading fails or
 * returns nothing.
 */
package app.home;

import app.mvp.PresenterView;
import com.evtetec.model.apply.Banner;

import java.util.List;

public interface BannerView extends PresenterView {

    void showBanners(List<Banner> banners);
}
