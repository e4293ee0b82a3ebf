/*
 * Screen contract notified when timeline data reloads; it also reports the offer-received state.
 */
package schoolinfo;

import app.mvp.PresenterView;
import app.view.Callback2;
import com.evtetec.offer.pop.PopDialog;

public interface AbroadExperienceView extends PresenterView, Callback2, PopDialog {
    void refreshTimeLine();

    boolean isOfferReceived();
}
