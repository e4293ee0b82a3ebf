/*
 * Carries limit settings and per-category tip texts between Android components as a Parcelable.
 * The outer model holds a country id, a tip text, two int limits and a URL, along with a list of
 * CategoryTip entries. Each CategoryTip parcels itself as two strings. The outer writeToParcel and
 * Parcel constructor must handle the six fields in the same order, with the list nested in the
 * third slot.
 */
package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PurposeLimitModel implements Parcelable {
    /**
     * Unlike in the other models, country_id here is a String, so it is parcelled with writeString
     * rather than writeInt.
     */
    public String country_id;
    public String tip_text;
    public int country_limit;
    public List<CategoryTip> category_tip_list;
    public String url;
    public int school_limit;

    /**
     * Order read: country_id, tip_text, country_limit, the tip list, url, school_limit. It matches
     * writeToParcel exactly.
     */
    protected PurposeLimitModel(Parcel in) {
        country_id = in.readString();
        tip_text = in.readString();
        country_limit = in.readInt();
        // Rebuilds the list that writeTypedList wrote by calling CategoryTip.CREATOR once per
        // element. A null list written on the other side comes back as null, not as an empty list.
        category_tip_list = in.createTypedArrayList(CategoryTip.CREATOR);
        url = in.readString();
        school_limit = in.readInt();
    }

    public PurposeLimitModel(String country_id, String tip_text, int country_limit, List<CategoryTip> category_tip_list, String url, int school_limit) {
        this.country_id = country_id;
        this.tip_text = tip_text;
        this.country_limit = country_limit;
        this.category_tip_list = category_tip_list;
        this.url = url;
        this.school_limit = school_limit;
    }

    /**
     * Android finds this static field by name when unparceling. Its creator reads one instance from
     * the parcel's current position on each call.
     */
    public static final Creator<PurposeLimitModel> CREATOR = new Creator<PurposeLimitModel>() {
        @Override
        public PurposeLimitModel createFromParcel(Parcel in) {
            return new PurposeLimitModel(in);
        }

        @Override
        public PurposeLimitModel[] newArray(int size) {
            return new PurposeLimitModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country_id);
        dest.writeString(tip_text);
        dest.writeInt(country_limit);
        // Writes a count and then each CategoryTip through its own writeToParcel. The Parcel
        // constructor reads this back with createTypedArrayList.
        dest.writeTypedList(category_tip_list);
        dest.writeString(url);
        dest.writeInt(school_limit);
    }

    /**
     * Maps a category id to its tip text. It is parcelled as category_id followed by tip, and read
     * back in that same order.
     */
    public static class CategoryTip implements Parcelable {
        public String category_id;
        public String tip;

        protected CategoryTip(Parcel in) {
            category_id = in.readString();
            tip = in.readString();
        }

        public CategoryTip(String category_id, String tip) {
            this.category_id = category_id;
            this.tip = tip;
        }

        public static final Creator<CategoryTip> CREATOR = new Creator<CategoryTip>() {
            @Override
            public CategoryTip createFromParcel(Parcel in) {
                return new CategoryTip(in);
            }

            @Override
            public CategoryTip[] newArray(int size) {
                return new CategoryTip[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(category_id);
            dest.writeString(tip);
        }
    }
}
