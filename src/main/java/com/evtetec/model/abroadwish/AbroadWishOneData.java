/*
 * Holds the screen text and option list for the first wish step, and can travel in a Parcel. The
 * Parcel constructor reads title, sub_title and then wish_list, matching the order of
 * writeToParcel; the public constructor builds the same object directly.
 */
package com.evtetec.model.abroadwish;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameModel;

import java.util.List;

public class AbroadWishOneData implements Parcelable{

    /**
     * title : 选择年级
     * sub_title : 请选择您目前在读或已完成的年级
     * wish_list : OFRKeyNameModel
     */

    public String title;
    public String sub_title;
    public List<OFRKeyNameModel> wish_list;

    /**
     * Protected, so other code gets instances through CREATOR when unparcelling or through the
     * public constructor.
     */
    protected AbroadWishOneData(Parcel in) {
        title = in.readString();
        sub_title = in.readString();
        wish_list = in.createTypedArrayList(OFRKeyNameModel.CREATOR);
    }

    public static final Creator<AbroadWishOneData> CREATOR = new Creator<AbroadWishOneData>() {
        @Override
        public AbroadWishOneData createFromParcel(Parcel in) {
            return new AbroadWishOneData(in);
        }

        @Override
        public AbroadWishOneData[] newArray(int size) {
            return new AbroadWishOneData[size];
        }
    };

    public AbroadWishOneData(String title, String sub_title, List<OFRKeyNameModel> wish_list) {
        this.title = title;
        this.sub_title = sub_title;
        this.wish_list = wish_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(sub_title);
        // Writes a count and then each option through its own writeToParcel; a null list is
        // written as a null marker and reads back as null.
        dest.writeTypedList(wish_list);
    }

}
