/*
 * Holds one choice of the first wizard step and moves it across Android parcels. The three strings
 * are written and read in the same order, key, name, description, and CREATOR rebuilds instances
 * and arrays from a parcel.
 */
package com.evtetec.model.zenbelio.step;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of the first wizard step (a wish, or a study/work grade), with the text shown when
 * it is picked.
 */
public class Step01Wish implements Parcelable {
    public String key;
    public String name;
    public String description;

    public Step01Wish(String key, String name, String description) {
        this.key = key;
        this.name = name;
        this.description = description;
    }

    /**
     * Field order must match writeToParcel exactly; because all three fields are strings, a
     * mismatch would not fail but would swap the values.
     */
    protected Step01Wish(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Step01Wish> CREATOR = new Creator<Step01Wish>() {
        @Override
        public Step01Wish createFromParcel(Parcel in) {
            return new Step01Wish(in);
        }

        @Override
        public Step01Wish[] newArray(int size) {
            return new Step01Wish[size];
        }
    };
}
