/*
 * Wraps a list of integer ids; the list is stored as given.
 */
package com.evtetec.model.purpose;

import java.util.List;

public class SubmitPurposeIds {
    public List<Integer> ids;

    public SubmitPurposeIds(List<Integer> ids) {
        this.ids = ids;
    }
}
