/*
 * Holds a dashboard card's text, icon, image link and list of actions, and can be passed between
 * Android components as a Parcelable. Each DashboardAction inside the list is written and read
 * through its own Parcelable methods, so the card and all its actions travel in one parcel. The
 * field order in the Parcel constructor must match writeToParcel.
 */
package com.evtetec.model.freeapply;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Dashboard implements Parcelable {
    /**
     * title : 免费申请院校
     * icon : uri
     * content : 60分钟内免开发票，在1169+留学申请成功率高达98%，通过率97%
     * actions : [{"text":"获取优惠申请网申权益","uri":"/i/payment1","http_method":"get"},{"text":"去支付交纳服务费并开始申请","uri":"/i/payment2","http_method":"post","key":"value"}]
     */

    public String title;
    public String subtitle;
    public String icon;
    public String imgUrl;
    public String content;
    public List<DashboardAction> actions;

    protected Dashboard(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        icon = in.readString();
        imgUrl = in.readString();
        content = in.readString();
        // Uses DashboardAction.CREATOR to rebuild each action; the list was written last, so it is
        // read last, and a null list comes back as null.
        actions = in.createTypedArrayList(DashboardAction.CREATOR);
    }

    public static final Creator<Dashboard> CREATOR = new Creator<Dashboard>() {
        @Override
        public Dashboard createFromParcel(Parcel in) {
            return new Dashboard(in);
        }

        @Override
        public Dashboard[] newArray(int size) {
            return new Dashboard[size];
        }
    };

    /**
     * Stores the given list itself rather than a copy, so later changes to that list show through
     * this card.
     */
    public Dashboard(String title, String subtitle, String icon, String imgUrl, String content, List<DashboardAction> actions) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.imgUrl = imgUrl;
        this.content = content;
        this.actions = actions;
    }

    /**
     * Returns 0 because neither the card nor its actions carry file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(icon);
        dest.writeString(imgUrl);
        dest.writeString(content);
        dest.writeTypedList(actions);
    }
}
