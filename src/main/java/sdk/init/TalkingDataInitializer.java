/*
 * Starts TalkingData once per process with double-checked locking on a volatile flag, passing init
 * the application context and the caller's channel.
 */
package sdk.init;

import android.app.Application;

import com.tendcloud.tenddata.TalkingDataSDK;

public class TalkingDataInitializer {
	private static volatile boolean initialized;

	/**
	 * Runs TalkingDataSDK.init only once per process, under the given channel.
	 */
	public static void initTalkingData(Application application, String channel) {
		if (!initialized) {
			synchronized (TalkingDataInitializer.class) {
				if (!initialized) {
					TalkingDataSDK.init(application.getApplicationContext(), "YOUR_TALKINGDATA_APP_ID", channel, "");
				}
				// Reached only if init returned; an init that throws leaves the flag false, so a
				// later call retries.
				initialized = true;
			}
		}
	}
}
