/*
 * Adds a title and an offer date to SchoolModel.OfferStatusBean, while its Parcel constructor only
 * hands the Parcel to the superclass.
 */
package com.evtetec.model.apply;

import android.os.Parcel;

import com.evtetec.model.school.SchoolModel;

/**
 * OFFER 下发和获取 OFFER 的提示
 */
public class OfferTip extends SchoolModel.OfferStatusBean {

    public String title;

    public String offer_date;

    protected OfferTip(Parcel in) {
        super(in);
    }
}
