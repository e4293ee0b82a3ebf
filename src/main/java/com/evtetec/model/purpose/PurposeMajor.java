/*
 * Extends a chosen school entry with one major and a selection flag, and makes it Parcelable. Both
 * constructors fill the eleven Purpose fields through the superclass constructor. The Parcel
 * constructor then reads the five major fields that writeToParcel writes after those eleven.
 */
package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选学校的专业model
 */

public class PurposeMajor extends Purpose implements Parcelable {
    public int subject_id;//专业id
    public String major_cname;//专业中文名称
    public String major_ename;//专业英文名称
    public int cart_id;//购物车id
    public boolean isSelect;

    /**
     * Copies the eleven inherited values out of itemPurpose. It does not copy isDelete, so the new
     * object starts with isDelete false whatever itemPurpose held.
     */
    public PurposeMajor(Purpose itemPurpose, int subject_id, String major_cname, String major_ename, int cart_id, boolean isSelect) {
        super(itemPurpose.template_id, itemPurpose.template_name, itemPurpose.category_id, itemPurpose.category_name, itemPurpose.country_id, itemPurpose.country_name, itemPurpose.is_recommend, itemPurpose.school_cname, itemPurpose.school_id, itemPurpose.icon100, itemPurpose.school_url);
        this.subject_id = subject_id;
        this.major_cname = major_cname;
        this.major_ename = major_ename;
        this.cart_id = cart_id;
        this.isSelect = isSelect;
    }

    PurposeMajor(Parcel in) {
        // Java evaluates these arguments left to right, so the reads run in the order
        // writeToParcel wrote: an int, three strings, an int, a string, an int, a string, an int,
        // then two strings.
        super(in.readInt(),in.readString(),in.readString(),in.readString(),in.readInt(),in.readString(),in.readInt(),in.readString(),in.readInt(),in.readString(),in.readString());
        this.subject_id = in.readInt();
        this.major_cname = in.readString();
        this.major_ename = in.readString();
        this.cart_id = in.readInt();
        // isSelect travels as a one-element boolean array. readBooleanArray needs the array length
        // to match the written length, which is 1. For example, true is written as [true] and read
        // back into selectArray[0].
        boolean[] selectArray = new boolean[1];
        in.readBooleanArray(selectArray);
        this.isSelect = selectArray[0];
    }


    public static final Creator<PurposeMajor> CREATOR = new Creator<PurposeMajor>() {
        @Override
        public PurposeMajor createFromParcel(Parcel in) {
            return new PurposeMajor(in);
        }

        @Override
        public PurposeMajor[] newArray(int size) {
            return new PurposeMajor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // isDelete is not written, so an unparcelled copy always has isDelete false. Any field
        // added to this method must also be read at the matching position in the Parcel
        // constructor.
        dest.writeInt(template_id);
        dest.writeString(template_name);
        dest.writeString(category_id);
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
        dest.writeBooleanArray(new boolean[]{this.isSelect});

    }
}
