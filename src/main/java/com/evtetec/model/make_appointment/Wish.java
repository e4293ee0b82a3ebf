/*
 * One selectable option with key, name, value and checked state.
 */
package com.evtetec.model.make_appointment;

public class Wish {
    public String key;
    public String name;
    public String value;
    public boolean checked;
}
