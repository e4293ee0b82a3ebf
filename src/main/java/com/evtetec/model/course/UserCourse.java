package com.evtetec.model.course;

import json.JsonName;

import java.util.List;

public class UserCourse {

    @JsonName("user_info")
    public UserInfo userInfo;

    @JsonName("share_map")
    public ShareInfo shareInfo;

    @JsonName("register_info")
    public RegisterInfo registerInfo;
    @JsonName("wait_info")
    public WaitingInfo waitingInfo;
    @JsonName("apply_school_info")
    public ApplySchoolInfo applySchoolInfo;
    /**
     * Key first_confirm_info fills confirmSchoolInfo; the Java name differs from the key.
     */
    @JsonName("first_confirm_info")
    public ConfirmSchoolInfo confirmSchoolInfo;
    @JsonName("offer_list")
    public List<OfferInfo> offers;
    /**
     * go_info maps to actionInfo.
     */
    @JsonName("go_info")
    public ActionInfo actionInfo;

    /**
     * Inner classes here are non-static, so each needs an enclosing UserCourse instance to be
     * built.
     */
    public class UserInfo {
        public String uid;
        @JsonName("user_title")
        public String userTitle;

        @JsonName("user_avatar")
        public String photoUrl;

    }

    public class ShareInfo {
        @JsonName("share_url")
        public String shareUrl;
        @JsonName("share_title")
        public String title;
        @JsonName("share_sub_title")
        public String content;
        @JsonName("share_pic")
        public String imageUrl;
    }

    public class RegisterInfo {
        @JsonName("register_index")
        public String registerNum;
        /**
         * The key is plain days, stored as registerDays; several nested classes have their own
         * days field.
         */
        @JsonName("days")
        public String registerDays;
        @JsonName("register_count")
        public String numInDay;

    }

    public class WaitingInfo {
        @JsonName("wait_time")
        public String waitingDays;
        @JsonName("wait_desc")
        public String waitingTxt;
        @JsonName("wait_union")
        public String waitingType;
    }

    public class ApplySchoolInfo {
        public String title;
        public String days;
        @JsonName("school_cname")
        public String schoolCName;
        @JsonName("school_ename")
        public String schoolEName;
        /**
         * total_count is stored as sameNum, here and in ConfirmSchoolInfo.
         */
        @JsonName("total_count")
        public String sameNum;
        @JsonName("send_material_time")
        public String applyHours;
        @JsonName("send_material_time_union")
        public String applyFinishType;
        @JsonName("material_finish_days")
        public String prepareDays;
    }

    public class ConfirmSchoolInfo {
        public String title;
        public String days;
        @JsonName("school_cname")
        public String schoolCName;
        @JsonName("school_ename")
        public String schoolEName;
        @JsonName("total_count")
        public String sameNum;
    }

    public class OfferInfo {
        @JsonName("title")
        public String offerTitle;
        public String days;
        @JsonName("school_cname")
        public String schoolCName;
        @JsonName("school_ename")
        public String schoolEName;
        @JsonName("offer_days")
        public String offerDays;
        @JsonName("offer_hour")
        public String offerHour;
        @JsonName("ys_score")
        public String yaSiScore;
        @JsonName("gpa_score")
        public String gpaScore;
        /**
         * collect_count maps to strategyNum.
         */
        @JsonName("collect_count")
        public String strategyNum;
    }

    public class ActionInfo {
        @JsonName("country_name")
        public String countryName;
        @JsonName("country_id")
        public String countryId;
        @JsonName("country_logo")
        public String nationalFlagUrl;

        @JsonName("live_days")
        public String actionDays;
    }

}
