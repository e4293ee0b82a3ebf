/*
 * Names the purpose strings sent with image captcha requests: bind, register, change password and
 * login.
 */
package com.evtetec.model.signin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 切换图片验证码
 */
public class SwitchGraphCheck {

    /**
     * Source retention with no members: the annotation is gone after compilation and checks
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GraphType {
    }

    //三方绑定手机号
    public static final String GRAPH_BIND_SND_TYPE = "bind_sns";

    //注册
    public static final String GRAPH_REGISTER_TYPE = "register";

    //修改密码
    public static final String GRAPH_CHANGE_PWD_TYPE = "change_pwd";

    //登录
    public static final String GRAPH_LOGIN_TYPE = "login";
}
