/*
 * Visa service entry data: a flag, a condition holding age, age type, country and country id, and
 * the country and age option lists.
 */
package com.evtetec.model.visa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisaServiceEntry {

    public String flag;
    public Condition condition_map;
    public EntryData data_map;
    public class Condition{
        public String age;
        public String age_type;
        public String country;
        public String country_id;
    }
    public class EntryData{
        public List<Country> country_list;
        public List<Age> age_list;
    }

    public class Country{
        /**
         * Gson maps country_id and country_name onto tag_id and value, giving Country the same key
         * and value shape as Age.
         */
        @SerializedName("country_id")
        public String tag_id;
        @SerializedName("country_name")
        public String value;
    }
    public class Age{
        public String key;
        public String value;
    }
}
