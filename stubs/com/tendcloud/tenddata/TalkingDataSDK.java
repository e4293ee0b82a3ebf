// Stand-in for TalkingData's TalkingDataSDK: registrations and events are dropped, nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.Map;

public class TalkingDataSDK {
    private TalkingDataSDK() {
    }

    public static void init(Context context, String appId, String channelId, String custom) {
    }

    public static void onRegister(String profileId, TalkingDataProfile profile, String invitationCode) {
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> params) {
    }
}
