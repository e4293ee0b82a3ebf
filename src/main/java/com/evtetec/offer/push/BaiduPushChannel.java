/*
 * Keeps the device's last push binding in two static volatile fields. saveChannel sets both fields
 * and clearChannel nulls both. isBroadcastEnabled treats the device as bound whenever channelId is
 * non-null.
 */
package com.evtetec.offer.push;

/**
 * The Baidu push binding of this device: the user id and channel id of the last successful bind.
 */
public class BaiduPushChannel {
    private static volatile String userId;
    private static volatile String channelId;

    public static void saveChannel(String userId, String channelId) {
        BaiduPushChannel.userId = userId;
        BaiduPushChannel.channelId = channelId;
    }

    public static void clearChannel() {
        userId = null;
        channelId = null;
    }

    /**
     * The in-app broadcast of a new push is sent only while a channel is bound.
     */
    public static boolean isBroadcastEnabled() {
        // Only channelId is checked, so a null userId with a set channelId still counts as bound.
        return channelId != null;
    }
}
