/*
 * Models one cell: a cell type, evaluate code, content and title, plus a Data block holding
 * PickPurpose school entries and a Footer with a title, subtitle and Task. The nested classes
 * follow the JSON nesting shown in the sample, data.purposes and footer.task.
 */
package com.evtetec.model.zenbelio;

import com.evtetec.model.Task;

import java.util.List;

public class PickSchoolPurposeBean {
    /**
     * cell_type : SCHOOL_EVALUATE
     * evaluate : 1
     * content : majorsForEvaluate
     * title : 首图说明文案
     * data : {"purposes":[{"cn_name":"斯坦福大学","en_name":"Stanford University","deadline":20,"successful_rate":3,"rank":3,"evaluate":0,"in_purposes":0,"school_id":1,"cart_school_id":1,"features":["适合学习深造，学校任务相对来说还能接受，不会累死人","综合实力不错，专业也好出国，性价比也高","没别的特点，反正排名就是高，申请出国的不错之选"]},{"cn_name":"东京大学","en_name":"Tokyo University of Foreign Studies","deadline":20,"successful_rate":3,"rank":3,"evaluate":0,"in_purposes":0,"school_id":1,"cart_school_id":1,"features":["适合学习深造，学校任务相对来说还能接受，不会累死人","综合实力不错，专业也好出国，性价比也高","没别的特点，反正排名就是高，申请出国的不错之选"]}]}
     * footer : {"title":"注意事项","subtitle":"钱多烧得慌的看出来。","task":{"label":"了解更多","target_url":"URL"}}
     */

    public String cell_type;
    public int evaluate;
    public String content;
    public String title;
    public Data data;
    public Footer footer;

    
    /**
     * Data, PickPurpose and Footer are non-static inner classes, so new on them needs an enclosing
     * PickSchoolPurposeBean.
     */
    public class Data {

        public List<PickPurpose> purposes;

    }

    public class PickPurpose {
        /**
         * cn_name : 斯坦福大学
         * en_name : Stanford University
         * deadline : 20
         * successful_rate : 3
         * rank : 3
         * evaluate : 0
         * in_purposes : 0
         * school_id : 1
         * cart_school_id : 1
         * features : ["适合学习深造，学校任务相对来说还能接受，不会累死人","综合实力不错，专业也好出国，性价比也高","没别的特点，反正排名就是高，申请出国的不错之选"]
         */

        public String cn_name;
        public String en_name;
        public int deadline; /* time */
        public String successful_rate;
        public int evaluate;
        /**
         * An int flag rather than a boolean; the sample uses 0.
         */
        public int in_purposes; /* 是否已添加志愿 */
        public int recommend_status;
        public int school_id;
        public int cart_school_id;
        /**
         * Holds the list of recommendation lines, three in the sample.
         */
        public List<String> features;

    }

    public class Footer {
        /**
         * title : 注意事项
         * subtitle : 钱多烧得慌的看出来。
         * task : {"label":"了解更多","target_url":"URL"}
         */

        public String title;
        public String subtitle;
        /**
         * In the sample, the Task carries the footer's label and target URL.
         */
        public Task task;

    }
}
