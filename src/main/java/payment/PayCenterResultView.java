/*
 * Pay result view; the call-phone action continues in onCallPhoneGranted.
 */
package payment;

import app.mvp.PresenterView;

public interface PayCenterResultView extends PresenterView {

    void onCallPhoneGranted();
}
