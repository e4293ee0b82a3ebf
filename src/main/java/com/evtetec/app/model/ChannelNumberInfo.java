/*
 * Plain holder for two channel-number strings, src and from, set by the constructor and exposed as
 * public fields.
 */
package com.evtetec.app.model;

public class ChannelNumberInfo {

    public String srcChannelNumber;//渠道商号
    public String fromChannelNumber;//渠道商号

    public ChannelNumberInfo(String srcChannelNumber, String fromChannelNumber) {
        this.srcChannelNumber = srcChannelNumber;
        this.fromChannelNumber = fromChannelNumber;
    }
}
