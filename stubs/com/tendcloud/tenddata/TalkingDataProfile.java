// Stand-in for TalkingData's TalkingDataProfile, the account profile type of
// TalkingDataSDK.onRegister (the app passes null).
package com.tendcloud.tenddata;

public class TalkingDataProfile {
}
