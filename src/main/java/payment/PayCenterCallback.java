/*
 * One hook through which the host activity receives the result fragment to show.
 */
package payment;

import com.evtetec.offer.paycenter.PayCenterResultFragment;

/**
 * Implemented by the activity hosting the pay-center fragments.
 */
public interface PayCenterCallback {

    void showResult(PayCenterResultFragment fragment);
}
