/*
 * Wraps a list of integer IDs in one object; the list is stored as given.
 */
package com.evtetec.offer.purpose.model;

import java.util.List;

public class SubmitPurposeIds {
    public List<Integer> ids;

    public SubmitPurposeIds(List<Integer> ids) {
        this.ids = ids;
    }
}
