/*
 * Holds one region entry. The constructor copies its five arguments into the public fields
 * unchanged, storing pingyin in pingYin and first in firstLetter, with no checks.
 */
package com.evtetec.model.region;

public class Region
{
    public Region(int country_id, String region, String name, String pingyin, char first)
    {
        this.country_id = country_id;
        this.region = region;
        this.name = name;
        this.pingYin = pingyin;
        this.firstLetter = first;
    }

    public int country_id;
    public String region;
    public String name;
    public String pingYin;
    public char firstLetter;
}
