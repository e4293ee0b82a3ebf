/*
 * Mini program link data: user name, path, cover image and type.
 */
package com.evtetec.model.miniprogram;

public class MiniProgramBean {
    public String user_name;
    public String path;
    public String mini_cover;//封面图URL
    public String type;
}
