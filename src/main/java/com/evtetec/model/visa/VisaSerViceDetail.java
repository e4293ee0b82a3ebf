/*
 * Data for a visa service detail page: titles, time and notes, a timeline picture, banners,
 * attention entries, and materials grouped under named headings, with each entry pointing to a
 * news id.
 */
package com.evtetec.model.visa;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.apply.Banner;

import java.util.List;

public class VisaSerViceDetail {
    public String title;
    public String sub_title;
    public String sub_time;
    public String description;
    public String notes;
    public String time_line_pic;
    public String attention_title;
    public String material_title;
    public List<Banner> banner_list;
    public List<Attention> attention_list;
    public List<MaterialGroup> material_group_list;

    public class Attention{
        public String news_id;
        /**
         * Gson fills this field from the material_name key, not from attention_name.
         */
        @SerializedName("material_name")
        public String attention_name;
    }
    public class MaterialGroup{
        public String group_name;
        public List<Material> material_list;
    }
    public class Material{
        public String news_id;
        public String material_name;
    }
}
