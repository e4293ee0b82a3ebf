/*
 * Receives the cached configuration's offer_show block, which may be null.
 */
package app.home;

import app.mvp.PresenterView;
import com.evtetec.model.Configuration;

public interface OfferShowView extends PresenterView {

    void showOfferShow(Configuration.OfferShow offerShow);
}
