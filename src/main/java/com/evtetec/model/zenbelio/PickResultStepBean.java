/*
 * Holds two PickResultPlantBean lists: the JSON key evaluated fills recommendPlants and plans
 * fills wishPlants; both can also be set through the constructor.
 */
package com.evtetec.model.zenbelio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PickResultStepBean {
    /* 预测的大学 */
    @SerializedName("evaluated")
    public List<PickResultPlantBean> recommendPlants;

    /* 志愿学校 */
    @SerializedName("plans")
    public List<PickResultPlantBean> wishPlants;

    /**
     * Stores both list references as passed.
     */
    public PickResultStepBean(List<PickResultPlantBean> recommendPlants, List<PickResultPlantBean> wishPlants) {
        this.recommendPlants = recommendPlants;
        this.wishPlants = wishPlants;
    }
}
