/*
 * Mirrors the reply as nested public fields: city and province sit at result.addressComponent, so
 * readers must null-check each level.
 */
package com.evtetec.model.gps;

/**
 * Reply of the Baidu reverse geocoder: status "OK" and the place found.
 */
public class BaiduLocationInfo {
    public String status;
    public LocationInfo result;

    public static class LocationInfo {
        public AddressComponent addressComponent;
    }

    public static class AddressComponent {
        public String city;
        public String province;
    }
}
