/*
 * Groups one Banner with a list of AdvisorItem entries.
 */
package com.evtetec.model.advisor;

import com.evtetec.model.apply.Banner;

import java.util.List;

public class AdvisorPick {
    public Banner banner;
    public List<AdvisorItem> items;
}
