/*
 * Holds an offer-study task and a list of student offer records, and reports itself as the
 * classmates section body. The nested OfferStatusBean is a Parcelable record whose parcel
 * constructor and writeToParcel form a matched pair. Android parcels carry no field names, so the
 * reader must take values in exactly the order and kind the writer used. Gson fills the record
 * from JSON through its SerializedName keys, and the parcel path lets it travel inside Intents or
 * Bundles.
 */
package com.evtetec.model.schoolinfo;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameValueModel;
import com.evtetec.model.Task;
import com.evtetec.model.school.SchoolModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SchoolOfferClassmates implements ISchoolInfoBody {
    public Task offer_study;
    public List<SchoolModel.OfferStatusBean> students;


    @Override
    public int getSchoolInfoBodyType() {
        return SCHOOL_INFO_CLASSMATES;
    }

    public static class OfferStatusBean implements Parcelable {

        public String uid;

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
        public String order_type;
        public String order_id;
        @SerializedName(value = "union_time")
        public Date unionTime;
        @SerializedName(value = "is_show")
        public String isShow;
        public boolean is_offer;

        /**
         * Reads the fields in the same order that writeToParcel writes them. Adding, removing or
         * reordering a field on only one side shifts every later read and corrupts the object.
         */
        protected OfferStatusBean(Parcel in) {
            uid = in.readString();
            applaySchoolName = in.readString();
            userName = in.readString();
            userAvatar = in.readString();
            attendSchoolName = in.readString();
            attendSubjectName = in.readString();
            // The score list is rebuilt through the model's CREATOR, matching writeTypedList on
            // the write side. A null list written there comes back as null here.
            score = in.createTypedArrayList(OFRKeyNameValueModel.CREATOR);
            hopeTemplateId = in.readInt();
            hopeTemplateName = in.readString();
            hopeMajorName = in.readString();
            order_type = in.readString();
            order_id = in.readString();
            isShow = in.readString();
            // The boolean travels as an int, and only the value 1 reads as true.
            is_offer = in.readInt() == 1;
        }

        /**
         * Android looks up this CREATOR to rebuild single instances and arrays from a parcel, so
         * it must stay public, static and named CREATOR.
         */
        public static final Creator<OfferStatusBean> CREATOR = new Creator<OfferStatusBean>() {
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
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(applaySchoolName);
            dest.writeString(userName);
            dest.writeString(userAvatar);
            dest.writeString(attendSchoolName);
            dest.writeString(attendSubjectName);
            dest.writeTypedList(score);
            dest.writeInt(hopeTemplateId);
            dest.writeString(hopeTemplateName);
            dest.writeString(hopeMajorName);
            dest.writeString(order_type);
            dest.writeString(order_id);
            dest.writeString(isShow);
            dest.writeInt(is_offer ? 1 : 0);
        }
    }
}
