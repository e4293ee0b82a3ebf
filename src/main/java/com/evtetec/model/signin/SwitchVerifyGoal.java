/*
 * String values for the auth_src purpose of a code request. Four of them, login, register,
 * bind_sns and change_pwd, equal the SwitchGraphCheck values, while verify_mobile and
 * change_mobile appear only here.
 */
package com.evtetec.model.signin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求验证码api对应的auth_src
 */

public class SwitchVerifyGoal {
    //登录
    public static final String AUTH_QUICK_LOGIN = "login";

    //注册
    public static final String AUTH_REGISTER = "register";

    //三方绑定手机号
    public static final String AUTH_VERIFY_BIND_SNS = "bind_sns";

    //身份验证
    public static final String AUTH_VERIFY_MOBILE = "verify_mobile";

    //修改密码
    public static final String AUTH_CHANGE_PWD = "change_pwd";

    //修改手机号
    public static final String AUTH_CHANGE_MOBILE = "change_mobile";

    /**
     * Source-retained and empty, so it imposes no check on callers at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyGoalType {
    }
}
