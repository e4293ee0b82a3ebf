/*
 * One form row of the appointment screen: its Type, label, key and value, optional wish choices
 * and two UI state flags.
 */
package com.evtetec.model.make_appointment;

import java.util.List;

public class MakeAppointmentInfo {
    public Type type;
    public String title;
    public String key;
    public String value;
    public List<Wish> wish_list;
    public boolean isChecked;
    public boolean isUnfurl;
    /**
     * Tells which form field a row stands for, e.g. COUNTRY or CITY.
     */
    public enum Type{
        COUNTRY,
        GRADE,
        YEAR,
        NAME,
        CALL,
        CITY,
        CONTENT
    }
}
