/*
 * Contract for the pick result page: clear the list, add universities one by one with an index and
 * animation flag, and show the resulting counts.
 */
package app.pick;

import app.mvp.PresenterView;

import com.evtetec.model.zenbelio.PickResultPlantBean;

public interface PickResultView extends PresenterView {

    /**
     * 显示推荐院校数量
     */
    void showUniversityCount(int universityCount);

    /**
     * 清空View
     */
    void clearResults();

    void addUniversity(PickResultPlantBean plantBean, int index, boolean isAnimation);


    /**
     * 显示志愿数量
     */
    void showResultCount(int count, boolean isAnimation);
}
