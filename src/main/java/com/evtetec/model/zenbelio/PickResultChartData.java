/*
 * Bundles a ranking name, offer and apply totals as longs, and a list of PickResultPlantBean
 * universities.
 */
package com.evtetec.model.zenbelio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PickResultChartData {

    /*
     * QS排名毕业于这个学校的Offer比例高
     * TIMES排名毕业于这个学校的Offer比例高
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartRankType {
    }

    /**
     * Expected values for ranking_name; ChartRankType is an empty SOURCE-retention marker, so
     * nothing enforces them at runtime.
     */
    public static final String PICK_RESULT_RANK_TYPE_QS = "QS排名";
    public static final String PICK_RESULT_RANK_TYPE_TIMES = "TIMES排名";

    public String ranking_name;
    public long offer_count; /* offer总数  */
    public long apply_count; /* 总申请数量 */
    public List<PickResultPlantBean> universities;



    /**
     * Stores the list reference as given, so later changes to that list show here.
     */
    public PickResultChartData(String ranking_name, long offer_count, long apply_count, List<PickResultPlantBean> universities) {
        this.ranking_name = ranking_name;
        this.offer_count = offer_count;
        this.apply_count = apply_count;
        this.universities = universities;
    }


}
