/*
 * Gson-mapped payment parameters; SerializedName maps the JSON key "package", a Java keyword, onto
 * packageStr.
 */
package com.evtetec.core.pay.wx;

import com.google.gson.annotations.SerializedName;

public class OFRWXPayParam {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public @SerializedName("package")
    String packageStr;
    public String sign;

}
