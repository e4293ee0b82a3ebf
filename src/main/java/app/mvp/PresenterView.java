/*
 * Contract a presenter's view meets: page naming, view state, and its hosting Activity.
 */
package app.mvp;

import android.app.Activity;

import app.tracking.PageNamed;

import app.viewstate.ViewState;

public interface PresenterView extends PageNamed, ViewState {

    Activity getActivity2();

}
