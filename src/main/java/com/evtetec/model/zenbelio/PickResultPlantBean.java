/*
 * Describes one school in the pick result: names, rank, offer and apply counts, evaluation,
 * features, rankings, ids and a chart position. The constructor sets every field except
 * mPickResultChartPosition, which stays null, and isdelete, which starts false.
 */
package com.evtetec.model.zenbelio;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PickResultPlantBean {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PickResutType {
    }

    /**
     * The type codes are not consecutive: 0, 2, 3, 4 and 8. PickResutType is an empty
     * SOURCE-retention marker and checks none of them.
     */
    public static final int PICK_RESULT_TYPE_RECOMMEND_DEFAULT = 0; /* 之前已经添加过志愿的 */
    public static final int PICK_RESULT_TYPE_RECOMMEND_SPURT = 2; /* 用到的百分比索引 */
    public static final int PICK_RESULT_TYPE_RECOMMEND_CORE = 3;  /* 用到的百分比索引 */
    public static final int PICK_RESULT_TYPE_RECOMMEND_BASIC = 4;  /* 用到的百分比索引 */
    public static final int PICK_RESULT_TYPE_RECOMMEND_OPTIONAL = 8; /* 选填 */

    /**
     * 排名实体类
     */
    public class Rankings {
        /**
         * Rankings is a non-static inner class, so code calling new on it needs an enclosing
         * PickResultPlantBean instance.
         */
        public String key;
        public String name;
        public int value;

        public Rankings(String key, String name, int value) {
            this.key = key;
            this.name = name;
            this.value = value;
        }
    }

    public String cn_name;   /* 学校中文名 */
    public String en_name; /* 学校英文名 */
    public int ranking; /* 综合排名 */
    public String successful_rate; /* 其中@PickSchoolSuccessRate是否需要最先判断 */
    public int offer_count; /* 收到多少offer */
    public int apply_count; /* 申请的人数 */
    public int evaluate;  /* YES 3 / MAYBE 2 / NO 1 / DEFAULT 0*/
    public List<String> features; /* / 三个推荐语 */
    public List<Rankings> rankings; /* 金钱、gpa、语言、考试排名，如果没有显示， 任务排名和qs排名 */
    /**
     * Not a constructor argument; assign it directly after building the bean.
     */
    public PickResultChartPosition mPickResultChartPosition; /* 图表上的位置信息 */
    public String school_id;
    public String cart_school_id; /* 加入志愿后的id */
    public String category_id; /* 冲刺 核心模式等 1:核心 2:冲刺 3:保底 4:备选 */

    public boolean isdelete = false; /* 删除的标识字段 */

    /**
     * Parameter order differs from field order, with school_id fifth and the two count arguments
     * after rankings; lists are stored by reference, not copied.
     */
    public PickResultPlantBean(String cn_name, String en_name, int ranking, String successful_rate, String school_id, List<Rankings> rankings, int offer_count, int apply_count, int evaluate, List<String> features, String cart_school_id, String category_id) {
        this.cn_name = cn_name;
        this.en_name = en_name;
        this.ranking = ranking;
        this.school_id = school_id;
        this.rankings = rankings;
        this.evaluate = evaluate;
        this.features = features;
        this.offer_count = offer_count;
        this.apply_count = apply_count;
        this.successful_rate = successful_rate;
        this.cart_school_id = cart_school_id;
        this.category_id = category_id;
    }


}
