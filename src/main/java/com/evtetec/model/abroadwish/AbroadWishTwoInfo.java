/*
 * Collects the picks from the second wish step: one chosen time option and one education option,
 * plus lists of degree and country options. The constructor stores the list references as given,
 * without copying.
 */
package com.evtetec.model.abroadwish;

import com.evtetec.model.OFRKeyNameModel;

import java.util.List;

public class AbroadWishTwoInfo {

    public OFRKeyNameModel time;
    public OFRKeyNameModel education;
    public List<OFRKeyNameModel> degree_list;
    public List<OFRKeyNameModel> country_list;

    public AbroadWishTwoInfo(OFRKeyNameModel time, OFRKeyNameModel education,
                             List<OFRKeyNameModel> degree_list, List<OFRKeyNameModel> country_list) {
        this.time = time;
        this.education = education;
        this.degree_list = degree_list;
        this.country_list = country_list;
    }
}
