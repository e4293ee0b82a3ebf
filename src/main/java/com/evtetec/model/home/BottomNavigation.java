/*
 * Four BottomIcon tabs plus a flag for loading their icons.
 */
package com.evtetec.model.home;

public class BottomNavigation {
    public boolean need_load_icon;
    public BottomIcon discover;
    public BottomIcon ischool;
    public BottomIcon apply;
    public BottomIcon me;
}
