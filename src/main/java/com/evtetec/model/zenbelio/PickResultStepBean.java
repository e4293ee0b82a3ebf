package com.evtetec.model.zenbelio;

import a5.c_2;

import java.util.List;

public class PickResultStepBean {
    /* 预测的大学 */
    @c_2("evaluated")
    public List<PickResultPlantBean> recommendPlants;

    /* 志愿学校 */
    @c_2("plans")
    public List<PickResultPlantBean> wishPlants;

    /**
     * Both lists are stored by reference, so later changes to them show here.
     */
    public PickResultStepBean(List<PickResultPlantBean> recommendPlants, List<PickResultPlantBean> wishPlants) {
        this.recommendPlants = recommendPlants;
        this.wishPlants = wishPlants;
    }
}
