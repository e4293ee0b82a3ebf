/*
 * Holds an offer total, a newbie board flag and a list of TodayCard entries.
 */
package com.evtetec.model.apply;

import java.util.List;

public class Today {
    public int total_get_offer;

    public boolean show_newbie_board;

    public List<TodayCard> list;

}
