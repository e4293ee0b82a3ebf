/*
 * Lets the presenter show the question list, the degree options or an empty state.
 */
package ixnelor;

import com.evtetec.model.zenbelio.step.Step01SecondModel;

import app.mvp.PresenterView;

public interface Step01FirstView extends PresenterView {
    void showFirstInfos();

    void showEmptyState();

    void showSecondModel(Step01SecondModel secondModel);
}
