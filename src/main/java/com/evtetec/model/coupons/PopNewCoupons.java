/*
 * Holds a popup title, button text and a list of CouponsInfo, decoded by Gson from coupon_list and
 * btn_title and passed through a Parcel.
 */
package com.evtetec.model.coupons;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PopNewCoupons implements Parcelable {

    public String title;
    @SerializedName("coupon_list")
    public ArrayList<CouponsInfo> mCoupons;
    @SerializedName("btn_title")
    public String buttonTxt;

    public PopNewCoupons(Parcel in) {
        title = in.readString();
        // Reads the list that writeList wrote, using CouponsInfo's class loader so each element is
        // rebuilt through its CREATOR; the three reads must keep the write order of title, list,
        // button text.
        mCoupons = in.readArrayList(CouponsInfo.class.getClassLoader());
        buttonTxt = in.readString();
    }

    public static final Creator<PopNewCoupons> CREATOR = new Creator<PopNewCoupons>() {
        @Override
        public PopNewCoupons createFromParcel(Parcel in) {
            return new PopNewCoupons(in);
        }

        @Override
        public PopNewCoupons[] newArray(int size) {
            return new PopNewCoupons[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeList(mCoupons);
        dest.writeString(buttonTxt);
    }
}
