/*
 * Carries a country and template choice, with their display names, between Android components by
 * parcelling it. The public constructor fills all four fields; writeToParcel and the Parcel
 * constructor carry them in the same fixed order, and CREATOR links the two.
 */
package com.evtetec.model.pickschool;

import android.os.Parcel;
import android.os.Parcelable;

public class PickSearchSchoolEntity implements Parcelable {
    public int country_id;
    public int template_id;
    public String template_name;
    public String country_name;

    public PickSearchSchoolEntity(int country_id, int template_id, String template_name, String country_name) {
        this.country_id = country_id;
        this.template_id = template_id;
        this.template_name = template_name;
        this.country_name = country_name;
    }

    /**
     * Reads back in written order: country_id, then template_id, then template_name, then
     * country_name. A null name written by writeString comes back as null.
     */
    protected PickSearchSchoolEntity(Parcel in) {
        country_id = in.readInt();
        template_id = in.readInt();
        template_name = in.readString();
        country_name = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding instances from a Parcel. Its
     * creator delegates to the Parcel constructor, which must mirror writeToParcel.
     */
    public static final Creator<PickSearchSchoolEntity> CREATOR = new Creator<PickSearchSchoolEntity>() {
        @Override
        public PickSearchSchoolEntity createFromParcel(Parcel in) {
            return new PickSearchSchoolEntity(in);
        }

        @Override
        public PickSearchSchoolEntity[] newArray(int size) {
            return new PickSearchSchoolEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors, only two ints and two strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints precede two strings; adding a field means adding it at the same position here
        // and in the Parcel constructor.
        dest.writeInt(country_id);
        dest.writeInt(template_id);
        dest.writeString(template_name);
        dest.writeString(country_name);
    }
}
