/*
 * A country with an id, two names and a flag URL that can pass between Android components as a
 * Parcelable; it is written field by field and rebuilt through CREATOR.
 */
package com.evtetec.model.wishcountry;

import android.os.Parcel;
import android.os.Parcelable;

public class WishCountry implements Parcelable {
    public int country_id;
    public String cn_name;
    public String en_name;
    public String flag_url;

    public WishCountry(int country_id, String cn_name, String en_name, String flag_url) {
        this.country_id = country_id;
        this.cn_name = cn_name;
        this.en_name = en_name;
        this.flag_url = flag_url;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (an int, then three
     * strings); reordering either side assigns values to the wrong fields.
     */
    protected WishCountry(Parcel in) {
        country_id = in.readInt();
        cn_name = in.readString();
        en_name = in.readString();
        flag_url = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(country_id);
        dest.writeString(cn_name);
        dest.writeString(en_name);
        dest.writeString(flag_url);
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<WishCountry> CREATOR = new Creator<WishCountry>() {
        @Override
        public WishCountry createFromParcel(Parcel in) {
            return new WishCountry(in);
        }

        @Override
        public WishCountry[] newArray(int size) {
            return new WishCountry[size];
        }
    };
}
