/*
 * Mirrors a full school record from JSON. Gson's SerializedName maps the snake_case keys onto
 * camelCase fields, and fields without the annotation must match their JSON keys exactly. The
 * class does not implement the section-body interface, and it declares its own nested photo, city
 * and detail shapes. Apply details here use the local Detail class, not the shared key-name-value
 * model.
 */
package com.evtetec.model.schoolinfo;

import com.google.gson.annotations.SerializedName;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.Task;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfoContent {
    @SerializedName(value = "school_id")
    public int schoolId;

    @SerializedName(value = "country_id")
    public int countryId;
    @SerializedName(value = "cn_name")
    public String schoolNameCN;
    @SerializedName(value = "en_name")
    public String schoolNameEN;
    @SerializedName(value = "logo_url")
    public String schoolLogoUrl;
    @SerializedName(value = "intro")
    public String schoolIntro;
    @SerializedName(value = "rankings")
    public ArrayList<OFRKeyNameValueModel> schoolRankings;
    @SerializedName(value = "feature")
    public ArrayList<String> schoolFeatureList;
    /**
     * This count is a separate field from the photos list, so it can differ from
     * schoolPhotos.size().
     */
    @SerializedName(value = "photo_count")
    public int schoolPhotoCount;
    @SerializedName(value = "photos")
    public List<Photo> schoolPhotos;
    @SerializedName(value = "address")
    public String schoolAddress;
    @SerializedName(value = "share_url")
    public String schoolShareUrl;
    @SerializedName(value = "school_detail_url")
    public String schoolDetailUrl;
    @SerializedName(value = "obtained_offer_count")
    public int schoolObtainedOfferCount;
    @SerializedName(value = "apply_count")
    public int schoolApplyCount;
    @SerializedName(value = "has_favorite")
    public boolean schoolHasFavorite;
    @SerializedName(value = "subject_count")
    public int schoolSubjectCount;
    @SerializedName(value = "advantage_subjects")
    public List<String> schoolAdvantageSubjects;
    /**
     * From this field on, the field names are the JSON keys themselves, because Gson uses the
     * declared field name when no SerializedName is given.
     */
    public String apply_days;
    public List<Detail> apply_detail;
    public String open_date;
    public Task apply_now;
    public String apply_status;
    public String now_date;
    public String cooperation;
    public String news_count;
    public String tagid;

    /**
     * Photo and the other nested classes are inner, not static, so code that creates one directly
     * needs an enclosing instance, as in content.new Photo(url).
     */
    public class Photo {
        public String pic_url;
        public String link_url;
        public String type;

        public Photo(String pic_url) {
            this.pic_url = pic_url;
        }
    }

    /**
     * Describes a city with its own SerializedName mappings; for example, the JSON key memo fills
     * cityMeno.
     */
    public class CityBean {
        @SerializedName(value = "city_id")
        public int cityId;
        @SerializedName(value = "country_id")
        public int cityCountryId;
        @SerializedName(value = "cn_name")
        public String cityNameCN;
        @SerializedName(value = "en_name")
        public String cityNameEN;
        @SerializedName(value = "area")
        public String cityArea;
        @SerializedName(value = "size")
        public String citySize;
        @SerializedName(value = "memo")
        public String cityMeno;
        @SerializedName(value = "features")
        public ArrayList<String> cityFeatures;
        @SerializedName(value = "security")
        public String citySecurity;
    }

    public class Detail {
        public String key;
        public String name;
        public String value;
    }
}
