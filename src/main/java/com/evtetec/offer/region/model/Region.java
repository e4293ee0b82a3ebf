/*
 * Plain data holder for one region, filled once through the constructor; all four fields are
 * public and can be changed afterwards.
 */
package com.evtetec.offer.region.model;

public class Region
{
    public String region;
    public String name;
    public String pingYin;
    public char firstLetter;

    public Region(String region,String name,String pingYin,char firstLetter)
    {
        this.region=region;
        this.name=name;
        this.pingYin=pingYin;
        this.firstLetter=firstLetter;
    }
}
