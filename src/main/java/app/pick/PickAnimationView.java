/*
 * Contract for the pick animation page: the empty state, the loaded animation data, and the user's
 * appointment status code.
 */
package app.pick;

import app.mvp.PresenterView;

import com.evtetec.model.zenbelio.PickAnimationBean;

public interface PickAnimationView extends PresenterView {

    /**
     * 获取数据为空
     */
    void showEmpty();

    /**
     * 显示页面
     */
    void showAnimation(PickAnimationBean animationBean);

    /**
     * 显示预约状态
     */
    void showAppointmentStatus(int appointmentStatus);

}
