package com.evtetec.model.purpose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PurposeMajor; uses its package-private Parcel constructor.
 */
final class PurposeMajor$1 implements Parcelable.Creator<PurposeMajor> {
    @Override
    public PurposeMajor createFromParcel(Parcel in) {
        return new PurposeMajor(in);
    }

    @Override
    public PurposeMajor[] newArray(int size) {
        return new PurposeMajor[size];
    }
}
