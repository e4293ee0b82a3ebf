package com.evtetec.model.school;

import a5.c_2;

import java.util.List;

/**
 * 留学城市信息
 */
public class SchoolDestination {

    public String tip;

    public City city;

    @c_2(value = "schools")
    public List<School> schoolList;

    /**
     * City is non-static, so building one in code needs a SchoolDestination instance.
     */
    public class City {
        public String size;
        public String area;
        @c_2(value = "features")
        public List<String> cityFeatures;

        /**
         * The city id is held as a string, not an int.
         */
        @c_2(value = "city_id")
        public String mCityID;
        @c_2(value = "cn_name")
        public String mCityCName;
        @c_2(value = "en_name")
        public String mCityEName;

        @c_2(value = "country_id")
        public String countryId;

        public String security;

        public String memo;
        public String cover;

    }
}
