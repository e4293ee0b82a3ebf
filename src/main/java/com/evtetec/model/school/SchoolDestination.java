/*
 * Groups a tip, one City and the schools tied to it. The schoolList field reads the JSON key
 * schools, and City maps city_id, cn_name, en_name, country_id and features onto differently named
 * fields.
 */
package com.evtetec.model.school;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 留学城市信息
 */
public class SchoolDestination {

    public String tip;

    public City city;

    @SerializedName(value = "schools")
    public List<School> schoolList;

    /**
     * City has a non-static declaration, so each instance belongs to an enclosing
     * SchoolDestination. Its keys match Destination's fields, but features becomes a List here
     * instead of an array.
     */
    public class City {
        public String size;
        public String area;
        @SerializedName(value = "features")
        public List<String> cityFeatures;

        @SerializedName(value = "city_id")
        public String mCityID;
        @SerializedName(value = "cn_name")
        public String mCityCName;
        @SerializedName(value = "en_name")
        public String mCityEName;

        @SerializedName(value = "country_id")
        public String countryId;

        public String security;

        public String memo;
        public String cover;

    }
}
