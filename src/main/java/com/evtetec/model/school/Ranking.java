/*
 * Carries one school ranking entry across Android parcels. writeToParcel and the Parcel
 * constructor move idx, name and key in the same fixed order, and CREATOR rebuilds instances and
 * arrays when a parcel or bundle is read back.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ranking of a school: its place (idx) in the list named name, keyed by key.
 */
public class Ranking implements Parcelable {
    public int idx;
    public String name;
    public String key;

    public Ranking(int idx, String name, String key) {
        this.idx = idx;
        this.name = name;
        this.key = key;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other silently swaps name and key.
     */
    protected Ranking(Parcel in) {
        idx = in.readInt();
        name = in.readString();
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeString(name);
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel in) {
            return new Ranking(in);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };
}
