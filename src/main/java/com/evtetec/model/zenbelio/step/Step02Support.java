/*
 * Holds a type string and the list of Step02InputInfo fields.
 */
package com.evtetec.model.zenbelio.step;

import java.util.ArrayList;

public class Step02Support {
    public String type;

    public ArrayList<Step02InputInfo> values;
}
