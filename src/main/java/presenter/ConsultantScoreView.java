/*
 * Callbacks the score presenter drives: showDetail after a detail loads, onHide when the server
 * returns none, and showFinish with the saved result, which is never null.
 */
package presenter;

import com.evtetec.model.consultant.ConsultantScoreDetail;
import com.evtetec.model.consultant.ConsultantScoreResult;

import java.util.Map;

import app.mvp.PresenterView;

public interface ConsultantScoreView extends PresenterView {

    /**
     * There is nobody to rate: the rating panel closes.
     */
    void onHide();

    void showFinish(ConsultantScoreResult result);

    /**
     * stars maps each star level ("1" to "5") to its tip and tags.
     */
    void showDetail(ConsultantScoreDetail detail, Map<String, ConsultantScoreDetail.Star> stars);
}
