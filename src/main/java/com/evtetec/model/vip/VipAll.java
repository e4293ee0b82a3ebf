/*
 * Pairs an int vip value with the list of VIP level entries.
 */
package com.evtetec.model.vip;

import java.util.List;

public class VipAll {

    public int vip;
    public List<Vip> vips;
}
