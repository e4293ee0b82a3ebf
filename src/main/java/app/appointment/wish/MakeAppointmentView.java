/*
 * Screen callbacks and the wish accessor that the appointment presenter uses to report loading and
 * submission.
 */
package app.appointment.wish;

import app.mvp.PresenterView;

import com.evtetec.model.make_appointment.PostWishInfo;

public interface MakeAppointmentView extends PresenterView {
    void onInfosLoaded();

    PostWishInfo getWishInfo();

    void onWishInfoLoaded();

    void refreshView();

    void onSubmitted(String consult_id);
}
