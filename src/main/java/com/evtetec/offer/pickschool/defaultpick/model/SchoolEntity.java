/*
 * Holds the parameters of one school list request: country, template and category ids, sort and
 * filter text, and a page.
 */
package com.evtetec.offer.pickschool.defaultpick.model;

public class SchoolEntity {

    public int country_id;
    public int template_id;
    public int category_id;
    public String sort;
    public int page;
    public String filter;

    /**
     * The arguments put filter before page, unlike the field order.
     */
    public SchoolEntity(int country_id, int template_id, int category_id, String sort, String filter, int page) {
        this.country_id = country_id;
        this.template_id = template_id;
        this.category_id = category_id;
        this.sort = sort;
        this.page = page;
        this.filter = filter;
    }

}
