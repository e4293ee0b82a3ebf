/*
 * Bundles one recommendation block whose school, article, banner, major and destination lists sit
 * side by side with title fields and a cell_type string. Banner is the element type for task,
 * task_list, pk_list and albums_list alike.
 */
package com.evtetec.model.school;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.apply.Banner;
import com.evtetec.model.news.Article;

import java.util.List;

public class RecommendSchool {
    public List<School> school_list;

    public List<Article> article_list;
    public List<Banner> task_list;

    public Banner task;
    /**
     * Only sub_title carries a SerializedName tag, "content"; the other fields carry no tag.
     */
    @SerializedName(value = "content")
    public String sub_title;
    public String title;
    public String cell_type;

    public List<OFRKeyNameValueModel> major_list;

    public List<Banner> pk_list;
    public List<Banner> albums_list;

    public List<Destination> city_list;
}
