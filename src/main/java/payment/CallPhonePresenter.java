/*
 * Binds a PayCenterResultView to the shared BasePresenter; it holds no state, sends no requests,
 * and start does nothing.
 */
package payment;

import app.mvp.BasePresenter;

/**
 * Presenter of the pay result page. The page shows what the details page handed over and the
 * service number from resources, so there is nothing to request.
 */
public class CallPhonePresenter extends BasePresenter<PayCenterResultView> {

    public CallPhonePresenter(PayCenterResultView view) {
        super(view);
    }

    public void start() {
        // nothing to load: the call itself waits for the CALL_PHONE grant in the view
    }
}
