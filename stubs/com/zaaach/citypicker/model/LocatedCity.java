// Stand-in for zaaach CityPicker's LocatedCity: the city the device is in, shown at the top.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
