package payment;

import app.mvp.PresenterView;

import com.evtetec.model.paycenter.PayCenterDetails;

/**
 * View side of the pay details page; its one method receives the loaded bill.
 */
public interface PayCenterDetailsView extends PresenterView {

    /**
     * Null when the request succeeded without data.
     */
    void showPayDetails(PayCenterDetails details);
}
