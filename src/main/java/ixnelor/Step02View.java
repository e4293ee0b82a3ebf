/*
 * Contract used by the presenter. It reads the linkage key and flow type and calls refreshList,
 * finishFlow or goNextStep; Step02Presenter calls none of the other methods.
 */
package ixnelor;

import android.view.View;

import com.evtetec.model.zenbelio.step.Step02InputInfo;

import androidx.core.util.Pair;
import app.mvp.PresenterView;

public interface Step02View extends PresenterView {
    boolean isInputRequired(Step02InputInfo inputInfo);

    String getLinkageKey();

    void showLoading();

    void refreshList();

    void finishFlow();

    void goNextStep();

    void openInputDetail(Step02InputInfo inputInfo, Pair<View, String>... sharedElements);

    void setSelectedIds(String country_id, String year_id, String grade_id);

    int getFlowType();
}
