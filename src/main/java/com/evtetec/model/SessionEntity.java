/*
 * A value object pairing a pop-up with its list position; equality covers both fields.
 */
package com.evtetec.model;

import com.evtetec.model.pop.PopModel;

/**
 * One page of the pop-up pager: the pop-up and its place in the list. Two entities are the same
 * page when both match.
 */
public class SessionEntity {
    public PopModel model;
    public int position;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionEntity)) return false;
        SessionEntity that = (SessionEntity) o;
        return position == that.position && (model == null ? that.model == null : model.equals(that.model));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal entities share a hash: a null
        // model at position 2 hashes to 2.
        return 31 * (model != null ? model.hashCode() : 0) + position;
    }
}
