/*
 * Adds a value to the key and name pair, appended after the parent's Parcel layout.
 */
package com.evtetec.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and display name with a value: {"key": .., "name": .., "value": ..}.
 */
public class OFRKeyNameValueModel extends OFRKeyNameModel {
    public String value;

    public OFRKeyNameValueModel(String key, String name, String value) {
        super(key, name);
        this.value = value;
    }

    /**
     * The parent's fields come first, then value, as writeToParcel writes them.
     */
    protected OFRKeyNameValueModel(Parcel in) {
        super(in);
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, so the Parcel constructor can call super to read key and name
        // and then read value.
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    /**
     * The inherited CREATOR would build the parent type; this field hides it, so unparcelling this
     * class yields the subclass together with its value.
     */
    public static final Parcelable.Creator<OFRKeyNameValueModel> CREATOR = new Parcelable.Creator<OFRKeyNameValueModel>() {
        @Override
        public OFRKeyNameValueModel createFromParcel(Parcel in) {
            return new OFRKeyNameValueModel(in);
        }

        @Override
        public OFRKeyNameValueModel[] newArray(int size) {
            return new OFRKeyNameValueModel[size];
        }
    };
}
