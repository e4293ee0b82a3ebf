/*
 * Holds an apply email address and its binding status, which Gson maps to user_apply_email and
 * apply_email_status.
 */
package com.evtetec.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserMailBox {
    /**
     * 没有绑定
     */
    public static final String APPLY_EMAIL_STATUS_UNREGISTERED = "1";
    /**
     * 已绑定未激活
     */
    public static final String APPLY_EMAIL_STATUS_UNACTIVATED = "0";

    /**
     * 已绑定过，并且激活
     */
    public static final String APPLY_EMAIL_STATUS_ACTIVATED = "2";

    @SerializedName("user_apply_email")
    public String applyEmail;

    @SerializedName("apply_email_status")
    public String emailStatus;


    public UserMailBox(String emailAddress, String emailStatus) {
        this.applyEmail = emailAddress;
        this.emailStatus = emailStatus;
    }

    /**
     * Marker annotation kept only in source. It declares no members and checks nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyEmailBoxStatus {
    }


}
