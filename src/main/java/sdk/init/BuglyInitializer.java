/*
 * Starts Bugly at most once per process with double-checked locking. The volatile flag lets later
 * calls skip the lock, and the second check inside the lock keeps two racing threads from both
 * starting it.
 */
package sdk.init;

import android.content.Context;

import com.tencent.bugly.Bugly;

public class BuglyInitializer {
	private static volatile boolean initialized;

	/**
	 * Bugly (crash report and upgrade) starts once per process.
	 */
	public static void initBugly(Context context, boolean debug) {
		if (!initialized) {
			synchronized (BuglyInitializer.class) {
				if (!initialized) {
					Bugly.init(context.getApplicationContext(), "YOUR_BUGLY_APP_ID", debug);
				}
				// Reached only after init returns; if init throws, the flag stays false and the
				// next call tries again.
				initialized = true;
			}
		}
	}
}
