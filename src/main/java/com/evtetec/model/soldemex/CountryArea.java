/*
 * Represents a key-name-value area node that can point to a parent area. Following the parent
 * links forms a chain up a hierarchy, and the whole node can be passed through Android parcels.
 */
package com.evtetec.model.soldemex;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryArea implements Parcelable {
    public String key;
    public String name;
    public String value;
    public CountryArea parent;

    /**
     * Reads in the same order that writeToParcel writes. The parent is read recursively with this
     * class's loader, and a parent written as null comes back as null, which ends the chain.
     */
    protected CountryArea(Parcel in) {
        key = in.readString();
        name = in.readString();
        value = in.readString();
        parent = in.readParcelable(CountryArea.class.getClassLoader());
    }

    public static final Creator<CountryArea> CREATOR = new Creator<CountryArea>() {
        @Override
        public CountryArea createFromParcel(Parcel in) {
            return new CountryArea(in);
        }

        @Override
        public CountryArea[] newArray(int size) {
            return new CountryArea[size];
        }
    };

    public CountryArea(String key, String name, String value, CountryArea parent) {
        this.key = key;
        this.name = name;
        this.value = value;
        this.parent = parent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeParcelable(parent, flags);
    }
}
