/*
 * Carries a key and a display name through a Parcel, writing and reading the two strings in one
 * fixed order.
 */
package com.evtetec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key with its display name, as the server sends option lists: {"key": .., "name": ..}.
 */
public class OFRKeyNameModel implements Parcelable {
    public String key;
    public String name;

    public OFRKeyNameModel(String key, String name) {
        this.key = key;
        this.name = name;
    }

    /**
     * Reads key, then name, in the order writeToParcel writes them.
     */
    protected OFRKeyNameModel(Parcel in) {
        key = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor and the subclasses that append after it; a
        // null string is written and reads back as null.
        dest.writeString(key);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<OFRKeyNameModel> CREATOR = new Creator<OFRKeyNameModel>() {
        @Override
        public OFRKeyNameModel createFromParcel(Parcel in) {
            return new OFRKeyNameModel(in);
        }

        @Override
        public OFRKeyNameModel[] newArray(int size) {
            return new OFRKeyNameModel[size];
        }
    };
}
