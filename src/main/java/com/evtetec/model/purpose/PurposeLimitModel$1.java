package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PurposeLimitModel; each call reads one instance from the parcel's current position.
 */
final class PurposeLimitModel$1 implements Parcelable.Creator<PurposeLimitModel> {
    @Override
    public PurposeLimitModel createFromParcel(Parcel in) {
        return new PurposeLimitModel(in);
    }

    @Override
    public PurposeLimitModel[] newArray(int size) {
        return new PurposeLimitModel[size];
    }
}
