/*
 * Carries one timeline entry as a Parcelable so it can pass between Android components. The Parcel
 * constructor and writeToParcel must handle the fields in the same order.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

public class SchoolTimeLine implements Parcelable {
    public long   created;
    public String name;
    public String msg;
    public String pic_url;

    public SchoolTimeLine(long created, String name, String msg, String pic_url) {
        this.created = created;
        this.name = name;
        this.msg = msg;
        this.pic_url = pic_url;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: created, name, msg,
     * pic_url. Reordering either side silently mixes up the values.
     */
    protected SchoolTimeLine(Parcel in) {
        created = in.readLong();
        name = in.readString();
        msg = in.readString();
        pic_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(created);
        dest.writeString(name);
        dest.writeString(msg);
        dest.writeString(pic_url);
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SchoolTimeLine> CREATOR = new Parcelable
            .Creator<SchoolTimeLine>() {
        @Override
        public SchoolTimeLine createFromParcel(Parcel in) {
            return new SchoolTimeLine(in);
        }

        @Override
        public SchoolTimeLine[] newArray(int size) {
            return new SchoolTimeLine[size];
        }
    };
}
