/*
 * Pairs two channel number strings; toString shows both as [src:…,from:…], printing null for any
 * unset value.
 */
package com.evtetec.model;

public class ChannelNumberInfo {

    public String srcChannelNumber;
    public String fromChannelNumber;

    /**
     * The first argument fills srcChannelNumber and the second fills fromChannelNumber.
     */
    public ChannelNumberInfo(String channelSrc, String channelNumber) {
        this.srcChannelNumber = channelSrc;
        this.fromChannelNumber = channelNumber;
    }

    @Override
    public java.lang.String toString() {
        return "[src:" + srcChannelNumber + ",from:" + fromChannelNumber + "]";
    }
}
