/*
 * Describes a social-network account (source, id, image, username) that can pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor write and read the four
 * strings in the same order, and CREATOR is the hook Android uses to rebuild instances. The
 * Builder collects fields one at a time, and create() calls the four-argument constructor.
 */
package com.evtetec.model.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SNSUser implements Parcelable {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SNSSource {
    }

    /**
     * Three candidate values for sns_source; the SNSSource annotation has no members and only
     * source retention, so nothing enforces them.
     */
    public static final String QQ = "qq";

    public static final String WEIXIN = "weixin";

    public static final String SINA_WEIBO = "weibo";

    public String sns_source;

    public String sns_id;

    public String sns_img;

    public String sns_username;

    /**
     * Reads the strings in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every field.
     */
    protected SNSUser(Parcel in) {
        sns_source = in.readString();
        sns_id = in.readString();
        sns_img = in.readString();
        sns_username = in.readString();
    }

    public SNSUser(String sns_source, String sns_id, String sns_img,
                   String sns_username) {
        this.sns_source = sns_source;
        this.sns_id = sns_id;
        this.sns_img = sns_img;
        this.sns_username = sns_username;
    }

    public static final Creator<SNSUser> CREATOR = new Creator<SNSUser>() {
        @Override
        public SNSUser createFromParcel(Parcel in) {
            return new SNSUser(in);
        }

        @Override
        public SNSUser[] newArray(int size) {
            return new SNSUser[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sns_source);
        dest.writeString(sns_id);
        dest.writeString(sns_img);
        dest.writeString(sns_username);
    }

    public static class Builder {

        private String sns_source;

        private String sns_id;

        private String sns_img;

        private String sns_username;


        /**
         * All fields start null, so create() with no setters gives an account with four null
         * strings.
         */
        public Builder() {

        }

        public SNSUser create() {
            return new SNSUser(sns_source, sns_id, sns_img, sns_username);
        }

        public Builder setSns_id(String sns_id) {
            this.sns_id = sns_id;
            return this;
        }

        public Builder setSns_img(String sns_img) {
            this.sns_img = sns_img;
            return this;
        }

        public Builder setSns_source(String sns_source) {
            this.sns_source = sns_source;
            return this;
        }

        public Builder setSns_username(String sns_username) {
            this.sns_username = sns_username;
            return this;
        }
    }
}
