/*
 * Carries six display strings and implements Parcelable so the object can pass between Android
 * components; writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.evtetec.model.paylist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 现金体验 在支付列表部分的数据传递对象
 */
public class PayCashInfo implements Parcelable{

    public String total;
    public String user_name;
    public String price;
    public String product_name;
    public String cash_pledge;
    public String product_description;

    public PayCashInfo(String total, String user_name, String price, String product_name, String cash_pledge, String product_description) {
        this.total = total;
        this.user_name = user_name;
        this.price = price;
        this.product_name = product_name;
        this.cash_pledge = cash_pledge;
        this.product_description = product_description;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: total, user_name, price,
     * product_name, cash_pledge, product_description; changing the order on only one side shifts
     * values into the wrong fields.
     */
    protected PayCashInfo(Parcel in) {
        total = in.readString();
        user_name = in.readString();
        price = in.readString();
        product_name = in.readString();
        cash_pledge = in.readString();
        product_description = in.readString();
    }

    /**
     * Android unparcels through this static CREATOR, which calls the protected Parcel constructor.
     */
    public static final Creator<PayCashInfo> CREATOR = new Creator<PayCashInfo>() {
        @Override
        public PayCashInfo createFromParcel(Parcel in) {
            return new PayCashInfo(in);
        }

        @Override
        public PayCashInfo[] newArray(int size) {
            // Builds an empty array of the requested size.
            return new PayCashInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total);
        dest.writeString(user_name);
        dest.writeString(price);
        dest.writeString(product_name);
        dest.writeString(cash_pledge);
        dest.writeString(product_description);
    }
}
