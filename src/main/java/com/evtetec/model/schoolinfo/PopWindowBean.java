/*
 * Pairs a numeric type code with a banner payload.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.apply.Banner;

public class PopWindowBean {
    public int type;
    public Banner data;
}
