/*
 * Plain data holder for an update's type code, URL and description text.
 */
package com.evtetec.model.settings;

public class AppVer {

    /**
     * 更新类型
     */
    public int type;

    public String url;

    public String description;
}
