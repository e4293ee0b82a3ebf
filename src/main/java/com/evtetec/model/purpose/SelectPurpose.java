package com.evtetec.model.purpose;

import java.util.List;

/**
 * Wraps a list of SelectDeletePurpose or SelectAddPurpose entries.
 */
public class SelectPurpose<T extends SelectPurpose$SelectDeletePurpose> {
    public List<T> purposes;

    public SelectPurpose(List<T> purposes) {
        this.purposes = purposes;
    }
}
