/*
 * Carries school-list filter values between Android components as a Parcel. writeToParcel writes
 * country_id and then the three strings, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学校列表筛选条件编码
 */
public class SchoolListEntity implements Parcelable {
    public int country_id;
    public String rank_type;
    public String subject_id;
    public String area_key;

    /**
     * Leaves rank_type, subject_id and area_key null. Parcel strings accept null, so an entity
     * built this way still round-trips.
     */
    public SchoolListEntity(int country_id) {
        this.country_id = country_id;
    }

    public SchoolListEntity(int country_id, String rank_type, String subject_id, String area_key) {
        this.country_id = country_id;
        this.rank_type = rank_type;
        this.subject_id = subject_id;
        this.area_key = area_key;
    }

    /**
     * Reads the int first and then rank_type, subject_id and area_key, exactly as writeToParcel
     * writes them.
     */
    protected SchoolListEntity(Parcel in) {
        country_id = in.readInt();
        rank_type = in.readString();
        subject_id = in.readString();
        area_key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(country_id);
        dest.writeString(rank_type);
        dest.writeString(subject_id);
        dest.writeString(area_key);
    }
    /**
     * Sits after writeToParcel, but it must keep the name CREATOR and the public static final
     * modifiers so that Android can find it.
     */
    public static final Creator<SchoolListEntity> CREATOR = new Creator<SchoolListEntity>() {
        @Override
        public SchoolListEntity createFromParcel(Parcel in) {
            return new SchoolListEntity(in);
        }

        @Override
        public SchoolListEntity[] newArray(int size) {
            return new SchoolListEntity[size];
        }
    };
}
