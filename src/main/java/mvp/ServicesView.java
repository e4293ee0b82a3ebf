/*
 * Shows one of three states, chosen by the entry presenter once the user's condition loads: the
 * detail, the entry form or the failure page.
 */
package mvp;

import com.evtetec.model.visa.VisaServiceEntry;

import app.mvp.PresenterView;

/**
 * The visa services screen: the entry form, the material detail for a condition, or the failure
 * page with its reload button.
 */
public interface ServicesView extends PresenterView {

    void showDetail(VisaServiceEntry.Condition condition);

    void showEntry();

    void showFail();
}
