/*
 * Describes one VIP level: number, name, icon, voice URL and type.
 */
package com.evtetec.model.vip;

public class Vip {
    public int   level;
    public String name;
    public String icon;
    public String voice_url;
    public int   type;
}
