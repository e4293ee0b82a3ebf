/*
 * Bundles a country id, a year id and a grade id for one submission, all set through the single
 * constructor.
 */
package com.evtetec.model.zenbelio.step;

/**
 * 第一步的请求参数封装在一起向服务器提交
 */
public class Step01FirstResult {
    /**
     * 国家id
     */
    public String country_id;
    /**
     * key可能会变，所以这里做了处理
     */
    public String year_id; // landing=>"year", student=>"grade"，手动设置的
    public String grade_id;

    public Step01FirstResult(String country_id, String year_id, String grade_id) {
        this.country_id = country_id;
        this.year_id = year_id;
        this.grade_id = grade_id;
    }
}
