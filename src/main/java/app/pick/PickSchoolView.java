/*
 * Contract for the school pick page: loading, intended school count and submit button state.
 */
package app.pick;

import app.mvp.PresenterView;

public interface PickSchoolView extends PresenterView {

    void hideLoading();

    /**
     * 显示意向院校数量
     */
    void showSchoolCount(int count);

    /**
     * 是否能点击
     */
    void setSubmitEnabled(boolean enable);

}
