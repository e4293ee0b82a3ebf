/*
 * The contract SchoolDestinationPresenter drives: it receives the loaded destination and handles a
 * school chosen by its id together with a view.
 */
package destination;

import android.view.View;

import app.mvp.PresenterView;

import com.evtetec.model.school.SchoolDestination;

/**
 * A destination city page: the city and its schools.
 */
public interface SchoolDestinationView extends PresenterView {

    void showDestination(SchoolDestination schoolDestination);

    void onSchoolClicked(String schoolId, View sharedView);
}
