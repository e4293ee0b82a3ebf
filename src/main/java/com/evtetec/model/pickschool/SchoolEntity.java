/*
 * Holds the parameters of a paged school search: country and template ids, category, sort, filter
 * and page number.
 */
package com.evtetec.model.pickschool;

public class SchoolEntity {
    public int country_id;
    public int template_id;
    /**
     * Category, sort and filter are kept as the strings passed in, with no checks or defaults.
     */
    public String category_id;
    public String sort;
    public String filter;
    public int page;

    public SchoolEntity(int country_id, int template_id, String category_id, String sort, String filter,int page) {
        this.country_id = country_id;
        this.template_id = template_id;
        this.category_id = category_id;
        this.sort = sort;
        this.page = page;
        this.filter=filter;
    }
}
