package com.evtetec.model.schoolinfo;

import a5.c_2;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.Task;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfoContent {
    @c_2(value = "school_id")
    public int schoolId;

    @c_2(value = "country_id")
    public int countryId;
    @c_2(value = "cn_name")
    public String schoolNameCN;
    @c_2(value = "en_name")
    public String schoolNameEN;
    @c_2(value = "logo_url")
    public String schoolLogoUrl;
    @c_2(value = "intro")
    public String schoolIntro;
    @c_2(value = "rankings")
    public ArrayList<OFRKeyNameValueModel> schoolRankings;
    @c_2(value = "feature")
    public ArrayList<String> schoolFeatureList;
    @c_2(value = "photo_count")
    public int schoolPhotoCount;
    @c_2(value = "photos")
    public List<Photo> schoolPhotos;
    @c_2(value = "address")
    public String schoolAddress;
    @c_2(value = "share_url")
    public String schoolShareUrl;
    @c_2(value = "school_detail_url")
    public String schoolDetailUrl;
    @c_2(value = "obtained_offer_count")
    public int schoolObtainedOfferCount;
    @c_2(value = "apply_count")
    public int schoolApplyCount;
    @c_2(value = "has_favorite")
    public boolean schoolHasFavorite;
    @c_2(value = "subject_count")
    public int schoolSubjectCount;
    @c_2(value = "advantage_subjects")
    public List<String> schoolAdvantageSubjects;
    /**
     * Fields from here on carry no annotation and keep snake_case names. They mirror
     * SchoolInfoApply, except apply_detail holds Detail rather than OFRKeyNameValueModel.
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
     * A non-static inner class, so creating one needs an enclosing SchoolInfoContent. It is a
     * different type from SchoolInfoPhoto.Photo.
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
     * Also non-static, so each CityBean holds a reference to its outer SchoolInfoContent.
     */
    public class CityBean {
        @c_2(value = "city_id")
        public int cityId;
        @c_2(value = "country_id")
        public int cityCountryId;
        @c_2(value = "cn_name")
        public String cityNameCN;
        @c_2(value = "en_name")
        public String cityNameEN;
        @c_2(value = "area")
        public String cityArea;
        @c_2(value = "size")
        public String citySize;
        @c_2(value = "memo")
        public String cityMeno;
        @c_2(value = "features")
        public ArrayList<String> cityFeatures;
        @c_2(value = "security")
        public String citySecurity;
    }

    public class Detail {
        public String key;
        public String name;
        public String value;
    }
}
