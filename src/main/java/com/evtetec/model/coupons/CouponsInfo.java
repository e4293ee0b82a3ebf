/*
 * Describes one coupon, filled from JSON by Gson under names such as cur_id, money and
 * description, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move all nine fields in one fixed order, and CREATOR rebuilds instances from that
 * stream. Type codes are String constants, matching the String type field.
 */
package com.evtetec.model.coupons;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CouponsInfo implements Parcelable {

    /** 折扣优惠卷*/
    public static final String COUPONS_INFO_TYPE_DISCOUNT = "1";
    /** 代金卷*/
    public static final String COUPONS_INFO_TYPE_VOUCHER = "2";

    /**
     * SOURCE retention keeps this annotation out of class files; it has no members and does not
     * itself limit what type holds.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponsInfoType{}

    /** 优惠券 ID*/
    @SerializedName("cur_id")
    public String id;
    /** 类型*/
    @SerializedName("type")
    public String type;
    /** 优惠券编码*/
    public String code;
    /** 优惠券名称*/
    public String name;
    /** 有效开始时间*/
    @SerializedName("start_time")
    public String startTime;
    /** 有效结束时间*/
    @SerializedName("end_time")
    public String endTime;
    /** 金额*/
    @SerializedName("money")
    public float value;
    /** 描述*/
    @SerializedName("description")
    public String usage;
    /** 是否已使用*/
    public boolean checked;

    /**
     * Reads back in exactly the order writeToParcel writes; adding, removing or reordering a field
     * on one side without the other shifts every later read.
     */
    protected CouponsInfo(Parcel in) {
        id = in.readString();
        type = in.readString();
        code = in.readString();
        name = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        value = in.readFloat();
        usage = in.readString();
        // A byte of 0 means false and any other value true, matching the 1 or 0 that writeToParcel
        // writes.
        checked = in.readByte() != 0;
    }

    public CouponsInfo(String id, String type, String code, String name, String startTime,
                       String endTime, float value, String usage, boolean checked) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
        this.usage = usage;
        this.checked = checked;
    }

    /**
     * Android looks up this static CREATOR by name when unparcelling, so the CouponsInfo list in
     * PopNewCoupons depends on it too.
     */
    public static final Creator<CouponsInfo> CREATOR = new Creator<CouponsInfo>() {
        @Override
        public CouponsInfo createFromParcel(Parcel in) {
            return new CouponsInfo(in);
        }

        @Override
        public CouponsInfo[] newArray(int size) {
            return new CouponsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeFloat(value);
        dest.writeString(usage);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
