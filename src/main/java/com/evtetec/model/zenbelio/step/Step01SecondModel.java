/*
 * Groups a title, a subtitle, a same-count string and a list of DegreeModel entries. Every value,
 * including percent, is stored as a string, so any numeric use needs parsing by the caller.
 */
package com.evtetec.model.zenbelio.step;

import java.util.List;

public class Step01SecondModel {
    /**
     * 相同结果意向数量字符串
     */
    public String same_count;
    public String title;
    public String sub_title;
    public List<DegreeModel> degree_list;

    /**
     * Parameter order differs from field order: same_count is the third argument, after sub_title.
     * Passing it first would compile and silently swap the texts.
     */
    public Step01SecondModel(String title, String sub_title, String same_count, List<DegreeModel> degree_list) {
        this.title = title;
        this.sub_title = sub_title;
        this.degree_list = degree_list;
        this.same_count = same_count;

    }

    public static class DegreeModel {
        public String degree_id;
        public String title;
        public String educational; //教育 相当于 年级
        public String country_id;
        public String percent;
        /**
         * 描述
         */
        public String description;
        /**
         * 优势(非java兼容bean 全小写)
         */
        public String advantage;
        /**
         * 劣势(非java兼容bean 全小写)
         */
        public String shortcoming;

        /**
         * 颜色（后台动态更改的颜色）
         */
        public String color;

        /**
         * Takes nine string parameters in a fixed order. Swapping two adjacent ones, such as
         * advantage and shortcoming, compiles without complaint because they all share one type.
         */
        public DegreeModel(String degree_id, String title, String educational, String country_id, String percent, String description, String advantage, String shortcoming, String color) {
            this.degree_id = degree_id;
            this.title = title;
            this.educational = educational;
            this.country_id = country_id;
            this.percent = percent;
            this.description = description;
            this.advantage = advantage;
            this.shortcoming = shortcoming;
            this.color = color;
        }
    }
}
