/*
 * Receives the formatted summary and the appointment status with joined country names.
 */
package ixnelor;

import app.mvp.PresenterView;

public interface Step01View extends PresenterView {

    void showSummary(String summary);

    void showAppointment(int isAppointment, String country);
}
