/*
 * Groups a list of areas under one top-level key and name; the constructor fills all three fields.
 */
package com.evtetec.model.soldemex;

import java.util.List;

public class CountryAreaMainDef {
    public String key;
    public String name;
    public List<CountryArea> list;

    public CountryAreaMainDef(String key,String name,List<CountryArea> list){
        this.key = key;
        this.name = name;
        this.list = list;
    }
}
