/*
 * Shows the offer section from the device configuration cached in app prefs, without any network
 * request. When nothing is cached the view is not called. A cached configuration without
 * offer_show passes null.
 */
package app.home;

import android.app.Activity;

import app.mvp.BasePresenter;
import app.storage.PrefsMigration;
import com.evtetec.model.Configuration;

public class OfferShowPresenter extends BasePresenter<OfferShowView> {

    public OfferShowPresenter(OfferShowView offerShowView) {
        super(offerShowView);
    }

    public void loadOfferShow() {
        final OfferShowView view = getView();
        final Activity activity = view.getActivity2();

        Configuration c = PrefsMigration.getAppPrefs().getDeviceConfiguration(activity);
        if (c != null) {
            getView().showOfferShow(c.offer_show);
        }
    }

}
