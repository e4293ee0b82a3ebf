/*
 * Holds a result made of OFRKeyNameModel lists and single entries, an int appointment status, and
 * an int chart flag. The chart flag starts at 1 and keeps that value unless deserialization
 * overwrites it.
 */
package com.evtetec.model.zenbelio.step;

import com.evtetec.model.OFRKeyNameModel;

import java.util.List;

public class Step01Result {
    /**
     * 意向结果
     */
    public List<OFRKeyNameModel> degree_list;
    /**
     * 意向出国时间
     */
    public OFRKeyNameModel time;
    public OFRKeyNameModel education;
    public List<OFRKeyNameModel> country_list;
    /**
     * 是否已经约见
     */
    public int appointment_status;

    public int is_support_chart = 1; //服务器返回是否支持雷达图
}
