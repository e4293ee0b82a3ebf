/*
 * Pairs a key-name-value item with a selected flag.
 */
package com.evtetec.model.schoolinfo;

import com.evtetec.model.OFRKeyNameValueModel;

public class SelectIntroLink {
    public boolean isSelected;
    public OFRKeyNameValueModel data;
}
