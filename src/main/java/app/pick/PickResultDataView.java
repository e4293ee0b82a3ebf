/*
 * Contract for the result data page: show the loaded summary, or the empty state when none is
 * available.
 */
package app.pick;

import app.mvp.PresenterView;

import com.evtetec.model.zenbelio.PickResultDataSource;

public interface PickResultDataView extends PresenterView {

    void showEmpty();

    /**
     * 初始化数据
     */
    void showResultData(PickResultDataSource resultBean);
}
