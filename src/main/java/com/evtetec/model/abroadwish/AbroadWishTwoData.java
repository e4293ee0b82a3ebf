/*
 * Holds the screen text and the list of degree choices for the second wish step. Each
 * AbroadDegreeModel pairs a degree id and a country id with display labels and descriptive text,
 * and every value is set through the constructors.
 */
package com.evtetec.model.abroadwish;

import java.util.List;

public class AbroadWishTwoData {
    /**
     * title : 选择留学时间
     * sub_title : 请选择留学国家与当地级别，示例 瑞士 本科
     * degree_list : AbroadDegreeModel
     */
    public String title;
    public String sub_title;
    public List<AbroadDegreeModel> degree_list;

    public AbroadWishTwoData(String title, String sub_title, List<AbroadDegreeModel> degree_list) {
        this.title = title;
        this.sub_title = sub_title;
        this.degree_list = degree_list;
    }

    /**
     * Static nested class, so instances need no enclosing AbroadWishTwoData; each one stands for a
     * degree and country pair, such as undergraduate in ausse in the sample.
     */
    public static class AbroadDegreeModel {
        /**
         * degree_id : undergraduate
         * title : 本科
         * educational : 瑞士
         * country_id : ausse
         * percent: 10%
         * description : 即高中学历
         * advantage : 在高考考位多的城市有一点点优势，可以问一下之前上榜的同学如何
         * shortcoming : 大部分学校没办法申请，不过可以[去排行榜看看]，已经上榜的那部分学校是可以申请
         */

        public String degree_id;
        public String title;
        public String educational;
        public String country_id;
        /**
         * Kept as text with its percent sign, as in the sample 10%, so a caller must parse it
         * before doing arithmetic.
         */
        public String percent;
        public String description;
        public String advantage;
        /**
         * As the sample shows, the text may contain a bracketed phrase such as [去排行榜看看]; nothing
         * in this class parses it.
         */
        public String shortcoming;

        public AbroadDegreeModel(String degree_id, String title, String educational, String country_id,
                                 String percent, String description, String advantage, String shortcoming) {
            this.degree_id = degree_id;
            this.title = title;
            this.educational = educational;
            this.country_id = country_id;
            this.percent = percent;
            this.description = description;
            this.advantage = advantage;
            this.shortcoming = shortcoming;
        }
    }
}
