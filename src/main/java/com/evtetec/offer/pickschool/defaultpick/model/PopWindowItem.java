/*
 * Mutable pair of a display name and an integer sort state, read and changed through plain getters
 * and setters.
 */
package com.evtetec.offer.pickschool.defaultpick.model;

public class PopWindowItem {

    private String sortName;
    private int sortState;

    public PopWindowItem(String sortName, int sortState) {
        this.sortName = sortName;
        this.sortState = sortState;
    }

    public String getSortName() {
        return sortName;
    }

    public int getSortState() {
        return sortState;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSortState(int sortState) {
        this.sortState = sortState;
    }
}
