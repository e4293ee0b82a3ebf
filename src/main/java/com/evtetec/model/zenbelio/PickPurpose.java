/*
 * Plain data holder with public, mutable fields and no behavior or validation.
 */
package com.evtetec.model.zenbelio;

import java.util.List;

public class PickPurpose {
    public int cart_school_id;
    public String cn_name;
    public String en_name;
    public int evaluate;
    public List<String> features;
}
