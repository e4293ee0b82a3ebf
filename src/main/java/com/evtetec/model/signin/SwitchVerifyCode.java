/*
 * Holds the msg and voice string values plus an empty annotation that is retained only in source.
 */
package com.evtetec.model.signin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 切换验证码发送方式
 */

public class SwitchVerifyCode {

    /**
     * 发送短信
     */
    public static final String MSG_CODE = "msg";


    /**
     * 语音验证码
     */
    public static final String VOICE_CODE = "voice";


    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyCodeType {
    }

}
