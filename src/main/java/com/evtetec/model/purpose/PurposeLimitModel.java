package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PurposeLimitModel implements Parcelable {
    /**
     * country_id is a String here, unlike the int country_id in the other models.
     */
    public String country_id;
    public String tip_text;
    public int country_limit;
    public List<PurposeLimitModel$CategoryTip> category_tip_list;
    public String url;
    public int school_limit;

    /**
     * Read order must match writeToParcel: two strings, an int, the typed list, a string, then an
     * int.
     */
    protected PurposeLimitModel(Parcel in) {
        country_id = in.readString();
        tip_text = in.readString();
        country_limit = in.readInt();
        // Elements are rebuilt through CategoryTip.CREATOR; a null list written by writeTypedList
        // comes back as null.
        category_tip_list = in.createTypedArrayList(PurposeLimitModel$CategoryTip.CREATOR);
        url = in.readString();
        school_limit = in.readInt();
    }

    public PurposeLimitModel(String country_id, String tip_text, int country_limit, List<PurposeLimitModel$CategoryTip> category_tip_list, String url, int school_limit) {
        this.country_id = country_id;
        this.tip_text = tip_text;
        this.country_limit = country_limit;
        this.category_tip_list = category_tip_list;
        this.url = url;
        this.school_limit = school_limit;
    }

    /**
     * Android finds this static field by name when unparceling.
     */
    public static final Creator<PurposeLimitModel> CREATOR = new PurposeLimitModel$1();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country_id);
        dest.writeString(tip_text);
        dest.writeInt(country_limit);
        dest.writeTypedList(category_tip_list);
        dest.writeString(url);
        dest.writeInt(school_limit);
    }
}
