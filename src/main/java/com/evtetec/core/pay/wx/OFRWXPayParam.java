package com.evtetec.core.pay.wx;

import app.json.JsonName;

public class OFRWXPayParam {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * Mapped to the JSON key "package", which is a reserved word in Java.
     */
    public @JsonName("package")
    String packageStr;
    public String sign;

}
