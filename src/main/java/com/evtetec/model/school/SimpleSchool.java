/*
 * Minimal school reference that can be parcelled. writeToParcel writes school_id, cn_name and
 * en_name in that order, and the Parcel constructor used by CREATOR reads them back in the same
 * order.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleSchool implements Parcelable {
    public int school_id;
    public String cn_name;
    public String en_name;

    public SimpleSchool(int school_id, String cn_name, String en_name) {
        this.school_id = school_id;
        this.cn_name = cn_name;
        this.en_name = en_name;
    }

    /**
     * The read order must match writeToParcel. Swapping the two string reads would exchange
     * cn_name and en_name without any error, since both are plain strings.
     */
    protected SimpleSchool(Parcel in) {
        school_id = in.readInt();
        cn_name = in.readString();
        en_name = in.readString();
    }

    public static final Creator<SimpleSchool> CREATOR = new Creator<SimpleSchool>() {
        @Override
        public SimpleSchool createFromParcel(Parcel in) {
            return new SimpleSchool(in);
        }

        @Override
        public SimpleSchool[] newArray(int size) {
            return new SimpleSchool[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(school_id);
        dest.writeString(cn_name);
        dest.writeString(en_name);
    }
}
