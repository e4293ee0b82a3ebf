/*
 * Contract for one plant entry: show a recommended plant, add a plant at an index with optional
 * animation, or show a wish slot.
 */
package app.pick;

import app.mvp.PresenterView;

import com.evtetec.model.zenbelio.PickResultPlantBean;

public interface PlantItemView extends PresenterView {
    /**
     * 展示推荐项
     */
    void showRecommendPlant(PickResultPlantBean plantBean);

    /**
     * 添加展示项
     */
    void addPlant(PickResultPlantBean plantBean, int index, boolean isAnimation);

    /**
     * 展示坑位
     */
    void showWishPlant(PickResultPlantBean plantBean);
}
