package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tip text for one category inside PurposeLimitModel.category_tip_list.
 */
public class PurposeLimitModel$CategoryTip implements Parcelable {
    public String category_id;
    public String tip;

    /**
     * Field order must match writeToParcel, since list elements are read back to back.
     */
    protected PurposeLimitModel$CategoryTip(Parcel in) {
        category_id = in.readString();
        tip = in.readString();
    }

    public PurposeLimitModel$CategoryTip(String category_id, String tip) {
        this.category_id = category_id;
        this.tip = tip;
    }

    public static final Creator<PurposeLimitModel$CategoryTip> CREATOR = new PurposeLimitModel$CategoryTip$1();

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
