package com.evtetec.model.wxsubscribe;

/**
 * Every field is a String, scene included, so parse before any numeric comparison.
 */
public class SubscribeMsgResp {
    public String action;
    public String openid;
    public String reserved;
    public String scene;
    public String template_id;
}
