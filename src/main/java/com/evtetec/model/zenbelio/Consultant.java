/*
 * Plain holder of five public strings, with no constructor or methods.
 */
package com.evtetec.model.zenbelio;

public class Consultant {

    public String remark;
    public String detail;
    public String wechat;
    public String avatar;
    public String name;

    
}
