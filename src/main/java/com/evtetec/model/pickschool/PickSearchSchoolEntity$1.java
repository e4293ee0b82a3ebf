package com.evtetec.model.pickschool;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for PickSearchSchoolEntity; delegates to its Parcel constructor, which must mirror
 * writeToParcel.
 */
final class PickSearchSchoolEntity$1 implements Parcelable.Creator<PickSearchSchoolEntity> {
    @Override
    public PickSearchSchoolEntity createFromParcel(Parcel in) {
        return new PickSearchSchoolEntity(in);
    }

    @Override
    public PickSearchSchoolEntity[] newArray(int size) {
        return new PickSearchSchoolEntity[size];
    }
}
