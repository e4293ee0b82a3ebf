/*
 * Gives the key-name-value model a concrete Parcelable subtype for rankings. Field storage and
 * parcel reading are left entirely to OFRKeyNameValueModel, and this class adds only its own
 * CREATOR.
 */
package com.evtetec.model.school;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtetec.model.OFRKeyNameValueModel;

/**
 * A ranking list of schools (a school-square tab) or one school's place in it: key identifies
 * the ranking, name labels it, value is the place, e.g. QS:12.
 */
public class SchoolRankType extends OFRKeyNameValueModel {

    public SchoolRankType(String key, String name, String value) {
        super(key, name, value);
    }

    protected SchoolRankType(Parcel in) {
        super(in);
    }

    /**
     * Parcel readers look up a static CREATOR on the concrete class. This one is what lets a
     * parcel rebuild a SchoolRankType rather than the base model.
     */
    public static final Parcelable.Creator<SchoolRankType> CREATOR = new Parcelable.Creator<SchoolRankType>() {
        @Override
        public SchoolRankType createFromParcel(Parcel in) {
            return new SchoolRankType(in);
        }

        @Override
        public SchoolRankType[] newArray(int size) {
            return new SchoolRankType[size];
        }
    };
}
