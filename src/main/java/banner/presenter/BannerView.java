/*
 * Contract a banner screen implements to display one banner, which may be null.
 */
package banner.presenter;

import app.mvp.PresenterView;
import com.evtetec.model.apply.Banner;

public interface BannerView extends PresenterView {
    void showBanner(Banner banner);
}
