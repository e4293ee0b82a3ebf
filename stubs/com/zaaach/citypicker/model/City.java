// Stand-in for zaaach CityPicker's City: a city with its province, pinyin (for the index) and code.
package com.zaaach.citypicker.model;

import android.text.TextUtils;

public class City {
    private String name;
    private String province;
    private String pinyin;
    private String code;

    public City(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The index letter, from the pinyin ("#" when there is none). */
    public String getSection() {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        String c = pinyin.substring(0, 1).toUpperCase();
        // Character.isLetter also accepts Chinese characters, so hot and located cities get the
        // sections "热" and "定", where the library returns their whole pinyin ("热门城市", "定位城市") as
        // the section.
        return Character.isLetter(c.charAt(0)) ? c : "#";
    }
}
