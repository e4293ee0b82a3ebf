/*
 * Holds a type string, a des string and a list of Banner values.
 */
package com.evtetec.model.zenbelio.step;

import com.evtetec.model.apply.Banner;

import java.util.ArrayList;

public class Step02NoSupport {
    public String type;
    public String des;
    public ArrayList<Banner> values;
}
