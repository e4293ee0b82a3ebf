// Stand-in for zaaach CityPicker's LocateState: the located row's state, as the library numbers it.
package com.zaaach.citypicker.model;

public class LocateState {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;
}
