package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used by PurposeLimitModel's createTypedArrayList to rebuild each list element from the parcel.
 */
final class PurposeLimitModel$CategoryTip$1 implements Parcelable.Creator<PurposeLimitModel$CategoryTip> {
    @Override
    public PurposeLimitModel$CategoryTip createFromParcel(Parcel in) {
        return new PurposeLimitModel$CategoryTip(in);
    }

    @Override
    public PurposeLimitModel$CategoryTip[] newArray(int size) {
        return new PurposeLimitModel$CategoryTip[size];
    }
}
