/*
 * Wraps a list of PopWindow entries in one field named list.
 */
package com.evtetec.model.pop;

import java.util.ArrayList;

public class PopWindowList {

    public ArrayList<PopWindow> list;
}
