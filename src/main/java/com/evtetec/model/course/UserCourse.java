/*
 * Maps one user's course JSON onto nested holders through Gson, with @SerializedName renaming most
 * snake_case keys to differently named camelCase fields. The top level holds user info, share
 * data, registration, waiting, the applied school, the first confirmed school, a list of offers
 * and a country block, each decoded from its own key. All leaf values are Strings, so numeric JSON
 * values arrive as text.
 */
package com.evtetec.model.course;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserCourse {

    @SerializedName("user_info")
    public UserInfo userInfo;

    @SerializedName("share_map")
    public ShareInfo shareInfo;

    @SerializedName("register_info")
    public RegisterInfo registerInfo;
    @SerializedName("wait_info")
    public WaitingInfo waitingInfo;
    @SerializedName("apply_school_info")
    public ApplySchoolInfo applySchoolInfo;
    /**
     * The key first_confirm_info fills confirmSchoolInfo, whose class repeats the school and count
     * fields of ApplySchoolInfo without the material timings.
     */
    @SerializedName("first_confirm_info")
    public ConfirmSchoolInfo confirmSchoolInfo;
    @SerializedName("offer_list")
    public List<OfferInfo> offers;
    /**
     * The go_info key fills actionInfo, so a search for either name alone misses the other.
     */
    @SerializedName("go_info")
    public ActionInfo actionInfo;

    public class UserInfo {
        public String uid;
        @SerializedName("user_title")
        public String userTitle;

        @SerializedName("user_avatar")
        public String photoUrl;

    }

    public class ShareInfo {
        @SerializedName("share_url")
        public String shareUrl;
        @SerializedName("share_title")
        public String title;
        @SerializedName("share_sub_title")
        public String content;
        @SerializedName("share_pic")
        public String imageUrl;
    }

    /**
     * Keys here differ from field names: register_index becomes registerNum, days becomes
     * registerDays and register_count becomes numInDay.
     */
    public class RegisterInfo {
        @SerializedName("register_index")
        public String registerNum;
        @SerializedName("days")
        public String registerDays;
        @SerializedName("register_count")
        public String numInDay;

    }

    public class WaitingInfo {
        @SerializedName("wait_time")
        public String waitingDays;
        @SerializedName("wait_desc")
        public String waitingTxt;
        /**
         * wait_union fills waitingType, a second string stored beside the wait_time value.
         */
        @SerializedName("wait_union")
        public String waitingType;
    }

    public class ApplySchoolInfo {
        public String title;
        public String days;
        @SerializedName("school_cname")
        public String schoolCName;
        @SerializedName("school_ename")
        public String schoolEName;
        /**
         * total_count is stored as sameNum here and in ConfirmSchoolInfo.
         */
        @SerializedName("total_count")
        public String sameNum;
        @SerializedName("send_material_time")
        public String applyHours;
        /**
         * send_material_time_union fills applyFinishType, paired with applyHours from
         * send_material_time.
         */
        @SerializedName("send_material_time_union")
        public String applyFinishType;
        @SerializedName("material_finish_days")
        public String prepareDays;
    }

    public class ConfirmSchoolInfo {
        public String title;
        public String days;
        @SerializedName("school_cname")
        public String schoolCName;
        @SerializedName("school_ename")
        public String schoolEName;
        @SerializedName("total_count")
        public String sameNum;
    }

    public class OfferInfo {
        @SerializedName("title")
        public String offerTitle;
        public String days;
        @SerializedName("school_cname")
        public String schoolCName;
        @SerializedName("school_ename")
        public String schoolEName;
        @SerializedName("offer_days")
        public String offerDays;
        @SerializedName("offer_hour")
        public String offerHour;
        @SerializedName("ys_score")
        public String yaSiScore;
        @SerializedName("gpa_score")
        public String gpaScore;
        /**
         * collect_count is read into strategyNum, the same name CourseItem uses.
         */
        @SerializedName("collect_count")
        public String strategyNum;
    }

    public class ActionInfo {
        @SerializedName("country_name")
        public String countryName;
        @SerializedName("country_id")
        public String countryId;
        @SerializedName("country_logo")
        public String nationalFlagUrl;

        @SerializedName("live_days")
        public String actionDays;
    }

}
