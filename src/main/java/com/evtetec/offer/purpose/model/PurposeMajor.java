/*
 * Extends Purpose with one major's ID, names, cart ID and selection flag, and makes the whole
 * object Parcelable so it can travel in an Intent or Bundle. writeToParcel writes sixteen values
 * in a fixed order and the Parcel constructor reads them back in exactly that order, so both must
 * change together. isDelete is not written, so a copy read back from a parcel always has it false.
 */
package com.evtetec.offer.purpose.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PurposeMajor extends Purpose implements Parcelable {

    /**
     * Parcel looks up this static CREATOR to rebuild PurposeMajor objects and arrays.
     */
    public static final Creator<PurposeMajor> CREATOR = new Creator<PurposeMajor>() {
        @Override
        public PurposeMajor createFromParcel(Parcel source) {
            return new PurposeMajor(source);
        }

        @Override
        public PurposeMajor[] newArray(int size) {
            return new PurposeMajor[size];
        }
    };

    /**
     * Copies every Purpose field except isDelete, which therefore starts false.
     */
    public PurposeMajor(Purpose purpose, int subject_id, String major_cname, String major_ename, int cart_id, boolean isSelect) {
        super(purpose.template_id, purpose.template_name, purpose.category_id,
                purpose.category_name, purpose.country_id, purpose.country_name, purpose.is_recommend,
                purpose.school_cname, purpose.school_id, purpose.icon100, purpose.school_url);
        this.subject_id = subject_id;
        this.major_cname = major_cname;
        this.major_ename = major_ename;
        this.cart_id = cart_id;
        this.isSelect = isSelect;
    }

    PurposeMajor(Parcel parcel) {
        // Java evaluates the arguments left to right, so these reads happen in the order written
        // by writeToParcel: template, category, country, recommendation flag, school name, id,
        // icon and link.
        super(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(),
                parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString());
        subject_id = parcel.readInt();
        major_cname = parcel.readString();
        major_ename = parcel.readString();
        cart_id = parcel.readInt();
        // The flag travels as a one-element boolean array; readBooleanArray needs an array of the
        // same length as the one written.
        boolean[] selectArray = new boolean[1];
        parcel.readBooleanArray(selectArray);
        isSelect = selectArray[0];
    }

    /**
     * 专业ID
     */
    public int subject_id;

    /**
     * 专业名称
     */
    public String major_cname;

    public String major_ename;

    /**
     * 购物车中的ID
     */
    public int cart_id;

    /**
     * 是否被选择
     */
    public boolean isSelect;

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(template_id);
        dest.writeString(template_name);
        dest.writeInt(category_id);
        dest.writeString(category_name);
        dest.writeInt(country_id);
        dest.writeString(country_name);
        dest.writeInt(is_recommend);
        dest.writeString(school_cname);
        dest.writeInt(school_id);
        dest.writeString(icon100);
        dest.writeString(school_url);
        dest.writeInt(subject_id);
        dest.writeString(major_cname);
        dest.writeString(major_ename);
        dest.writeInt(cart_id);
        dest.writeBooleanArray(new boolean[]{isSelect});
    }
}
