/*
 * Holds an entry with id and cname, plus a list of City entries that each have their own id and
 * cname.
 */
package com.evtetec.model;

import java.util.List;

public class OFRCityModle {
    public String id;
    public String cname;
    public List<City> cities;
    public  class City{
        public String id;
        public String cname;
    }

}
