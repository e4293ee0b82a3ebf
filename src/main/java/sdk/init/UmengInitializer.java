/*
 * Double-checked locking on a volatile flag limits UMConfigure.init to one call per process, and
 * isInitialized exposes that flag to other code.
 */
package sdk.init;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng starts once per process; until then AnalyticsHelper drops its calls.
 */
public class UmengInitializer {
	private static volatile boolean initialized;

	public static void initUmeng(Context context) {
		if (!initialized) {
			synchronized (UmengInitializer.class) {
				if (!initialized) {
					UMConfigure.init(context.getApplicationContext(), "YOUR_UMENG_APP_KEY", "offer", UMConfigure.DEVICE_TYPE_PHONE, null);
				}
				initialized = true;
			}
		}
	}

	/**
	 * Becomes true only after init has returned, and being volatile, other threads see the change.
	 */
	public static boolean isInitialized() {
		return initialized;
	}
}
