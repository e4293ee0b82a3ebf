// Stand-in for zaaach CityPicker's HotCity: a city shown in the hot-cities row.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
