/*
 * Starts the Mob SDK with the application context at most once, using double-checked locking on a
 * volatile flag, and forwards the user's policy consent.
 */
package share;

import android.content.Context;

import com.mob.MobSDK;

public class MobSdkInitializer {
	private static volatile boolean initialized;

	public static void init(Context context) {
		if (!initialized) {
			synchronized (MobSdkInitializer.class) {
				if (!initialized) {
					MobSDK.init(context.getApplicationContext());
				}
				initialized = true;
			}
		}
	}

	public static void submitPolicyResult(boolean result) {
		MobSDK.submitPolicyGrantResult(result);
	}
}
