/*
 * Describes one dashboard action: a label, a target uri, an HTTP method, an extra key, an out_app
 * flag and a nested set of order params. Both the action and its DashboardActionParams are
 * Parcelable. The params are nested with writeParcelable, so they travel inside the action's own
 * parcel, and the read order in the Parcel constructor mirrors writeToParcel field for field.
 */
package com.evtetec.model.freeapply;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardAction implements Parcelable {
    /**
     * text : 获取优惠申请网申权益
     * uri : /i/payment1
     * http_method : get
     * key : value
     */

    public String text;
    public String uri;
    public String http_method;
    public String key;
    /**
     * Primitive flag; false unless set, and it cannot be null.
     */
    public boolean out_app;
    /**
     * May be null; writeParcelable and readParcelable both accept a null value and return null for
     * it.
     */
    public DashboardActionParams params;

    protected DashboardAction(Parcel in) {
        text = in.readString();
        uri = in.readString();
        http_method = in.readString();
        key = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        out_app = in.readByte() != 0;
        // Passes this class's loader so that Parcel can find the class named in the stream and its
        // CREATOR; a null params written by writeParcelable reads back as null.
        params = in.readParcelable(DashboardActionParams.class.getClassLoader());
    }

    public static final Creator<DashboardAction> CREATOR = new Creator<DashboardAction>() {
        @Override
        public DashboardAction createFromParcel(Parcel in) {
            return new DashboardAction(in);
        }

        @Override
        public DashboardAction[] newArray(int size) {
            return new DashboardAction[size];
        }
    };

    public DashboardAction(String text, String uri, String http_method, String key, boolean out_app, DashboardActionParams params) {
        this.text = text;
        this.uri = uri;
        this.http_method = http_method;
        this.key = key;
        this.out_app = out_app;
        this.params = params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(uri);
        dest.writeString(http_method);
        dest.writeString(key);
        // Must stay in step with readByte in the constructor, between key and params, or every
        // later field shifts.
        dest.writeByte((byte) (out_app ? 1 : 0));
        // writeParcelable records the class name and then calls the params' own writeToParcel,
        // passing flags through.
        dest.writeParcelable(params, flags);
    }

    /**
     * Static nested Parcelable holding the ids an action may carry, such as order_type abroadentry
     * with an order_id in the sample; both its read and its write run uid, template_id,
     * order_type, order_id.
     */
    public static class DashboardActionParams implements Parcelable {
        /**
         * uid : 20161000001
         * template_id : uid
         * order_type : abroadentry
         * order_id : 20161031000001
         */

        public String uid;
        public String template_id;
        public String order_type;
        public String order_id;

        /**
         * Reads the four strings in the same order writeToParcel writes them; changing one order
         * without the other mixes up the ids.
         */
        protected DashboardActionParams(Parcel in) {
            uid = in.readString();
            template_id = in.readString();
            order_type = in.readString();
            order_id = in.readString();
        }

        public DashboardActionParams(String uid, String template_id, String order_type, String order_id) {
            this.uid = uid;
            this.template_id = template_id;
            this.order_type = order_type;
            this.order_id = order_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(template_id);
            dest.writeString(order_type);
            dest.writeString(order_id);
        }

        /**
         * Parcel finds this field by its exact name CREATOR and needs it to be public static
         * final; where it sits in the class does not matter.
         */
        public static final Creator<DashboardActionParams> CREATOR = new Creator<DashboardActionParams>() {
            @Override
            public DashboardActionParams createFromParcel(Parcel in) {
                return new DashboardActionParams(in);
            }

            @Override
            public DashboardActionParams[] newArray(int size) {
                return new DashboardActionParams[size];
            }
        };
    }
}
