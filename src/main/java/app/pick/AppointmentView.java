package app.pick;

import app.mvp.PresenterView;

/**
 * 用户的预约相关信息
 */
public interface AppointmentView extends PresenterView {

}
