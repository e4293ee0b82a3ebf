/*
 * Requests the one-key login token once per process and stores in app prefs whether the SDK
 * answered as ready.
 */
package sdk.init;

import android.app.Application;
import android.content.Context;

import app.auth.PhoneAuthManager;
import app.callback2.ItemClickListener;
import app.storage.PrefsMigration;

/**
 * Starts the carrier one-key login SDK after privacy consent. Whether one-key login is offered
 * afterwards follows the SDK's answer (1022: ready).
 */
public class SdkInitializer {
	private static volatile boolean initialized;

	public static void initSdk(final Application application) {
		if (!initialized) {
			synchronized (SdkInitializer.class) {
				if (!initialized) {
					final Context context = application.getApplicationContext();
					PhoneAuthManager.getInstance().requestToken(context, "YOUR_ONEKEY_APP_ID", new ItemClickListener() {
						@Override
						public void onItemClicked(int code, String result) {
							// Any code other than 1022 stores false, so the stored status follows
							// the latest answer.
							PrefsMigration.getAppPrefs().setShanYanStatus(context, code == 1022);
						}
					});
				}
				// The flag is set when the request is made, not when the answer comes, so a later
				// call never asks again, whatever code came back.
				initialized = true;
			}
		}
	}
}
