/*
 * Aggregates a school's offer, news and student sections together with two Task entries and the
 * detail content. Only OfferStatusBean is parcelable, and its writeToParcel and Parcel constructor
 * must list fields in the same order, which differs from the declaration order. The other nested
 * classes are plain non-static holders, so each instance is tied to an enclosing SchoolModel.
 */
package com.evtetec.model.school;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.Task;
import com.evtetec.model.news.NewsRecommendModel;
import com.evtetec.model.schoolinfo.SchoolInfoContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolModel {

    public OfferModel offer_model;
    public NewsModel news_model;
    public StudentModel students_model;

    public Task offer_apply;
    public SchoolInfoContent school_detail;


    /**
     * Like NewsModel, StudentModel and OfferHunter, this class is non-static, so building one in
     * code needs a SchoolModel instance, as in model.new OfferModel().
     */
    public class OfferModel {
        public Task offer_ask;
        public List<OfferHunter> offer_hunter;
    }

    public class NewsModel {
        public String count;
        public String tag_id;
        public String country_id;
        public String country_name;
        public List<NewsRecommendModel> school_news;
    }

    public class StudentModel {
        public Task offer_study;
        public List<OfferStatusBean> students;
    }

    public class OfferHunter {
        public String face;
        public String realname;
        public String apply_num;
        public String video;
        public String ename;
    }

    /**
     * Unlike its siblings, this class is static, so it can be rebuilt from a Parcel without any
     * SchoolModel.
     */
    public static class OfferStatusBean implements Parcelable {
        public String uid;

        /**
         * Gson fills this field from the JSON key apply_school_name, so renaming the Java field
         * alone leaves parsing unchanged.
         */
        @SerializedName(value = "apply_school_name")
        public String applaySchoolName;

        @SerializedName(value = "username")
        public String userName;

        @SerializedName(value = "user_avatar")
        public String userAvatar;

        @SerializedName(value = "attend_school_name")
        public String attendSchoolName;

        @SerializedName(value = "attend_subject_name")
        public String attendSubjectName;

        public ArrayList<OFRKeyNameValueModel> score;

        @SerializedName(value = "hope_template_id")
        public int hopeTemplateId;

        @SerializedName(value = "hope_template_name")
        public String hopeTemplateName;

        @SerializedName(value = "hope_major_name")
        public String hopeMajorName;

        @SerializedName(value = "is_show")
        public String isShow;

        @SerializedName(value = "union_time")
        public Date unionTime;

        public String order_type;
        public String order_id;

        public boolean is_offer;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write sequence is the parcel format: the six strings, score, hopeTemplateId,
         * hopeTemplateName, hopeMajorName, order_type, order_id, isShow, is_offer and unionTime.
         * isShow is declared earlier but written after order_id, so any change here must be
         * repeated identically in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(applaySchoolName);
            dest.writeString(userName);
            dest.writeString(userAvatar);
            dest.writeString(attendSchoolName);
            dest.writeString(attendSubjectName);
            // score may be null, in which case writeTypedList records that and the reader's
            // createTypedArrayList returns null.
            dest.writeTypedList(score);
            dest.writeInt(hopeTemplateId);
            dest.writeString(hopeTemplateName);
            dest.writeString(hopeMajorName);
            dest.writeString(order_type);
            dest.writeString(order_id);
            dest.writeString(isShow);
            dest.writeInt(is_offer ? 1 : 0);
            // Date is Serializable, so it travels through Java serialization as the last item. A
            // null unionTime is written as null and read back as null.
            dest.writeSerializable(unionTime);
        }

        /**
         * SuppressWarnings keeps CREATOR from being flagged as unused. Android reaches it by its
         * exact name, so it must not be renamed.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<OfferStatusBean> CREATOR = new Parcelable.Creator<OfferStatusBean>() {
            @Override
            public OfferStatusBean createFromParcel(Parcel in) {
                return new OfferStatusBean(in);
            }

            @Override
            public OfferStatusBean[] newArray(int size) {
                return new OfferStatusBean[size];
            }
        };

        /**
         * Reads in the exact sequence writeToParcel writes. For example, reading isShow before
         * order_type would put order_type's text into isShow and shift the next two strings.
         */
        protected OfferStatusBean(Parcel in) {
            uid = in.readString();
            applaySchoolName = in.readString();
            userName = in.readString();
            userAvatar = in.readString();
            attendSchoolName = in.readString();
            attendSubjectName = in.readString();
            score = in.createTypedArrayList(OFRKeyNameValueModel.CREATOR);
            hopeTemplateId = in.readInt();
            hopeTemplateName = in.readString();
            hopeMajorName = in.readString();
            order_type = in.readString();
            order_id = in.readString();
            isShow = in.readString();
            // writeToParcel stores true as 1 and false as 0. Only 1 reads back as true, so any
            // other int would come back false.
            is_offer = in.readInt() == 1;
            // The cast holds because this slot is the one where writeToParcel wrote unionTime, a
            // Date.
            unionTime = (Date) in.readSerializable();
        }
    }
}
