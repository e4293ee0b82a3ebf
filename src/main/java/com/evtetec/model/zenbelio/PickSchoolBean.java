/*
 * Pairs a bottom Banner with the list of PickSchoolPurposeBean entries.
 */
package com.evtetec.model.zenbelio;

import com.evtetec.model.apply.Banner;

import java.util.List;

/**
 * 志愿列表实体类
 */
public class PickSchoolBean {

    public Banner bottom; /* 底部数据 */
    public List<PickSchoolPurposeBean> purposes; /* 志愿数组*/

    
}
