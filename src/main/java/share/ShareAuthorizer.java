/*
 * Starts a user-info request on a named ShareSDK platform and relays its listener events to a
 * ShareAuthCallback, adding the platform name on success.
 */
package share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class ShareAuthorizer {
	public static void authorize(Context context, final String platformName, final ShareAuthCallback callback) {
		// A null context, empty platform name or null callback makes the call do nothing, and no
		// callback fires.
		if (context != null && !TextUtils.isEmpty(platformName) && callback != null) {
			Platform platform = ShareSDK.getPlatform(platformName);
			platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onCancel(Platform sharePlatform, int action) {
					callback.onCancel(sharePlatform, action);
					// Cancel and error remove the stored account after the callback runs; on
					// success, removal is left to the callback.
					sharePlatform.removeAccount(true);
				}

				@Override
				public void onComplete(Platform sharePlatform, int action, HashMap<String, Object> res) {
					// 8: user info request
					if (action == 8) {
						callback.onComplete(sharePlatform, platformName, res);
					}
				}

				@Override
				public void onError(Platform sharePlatform, int action, Throwable throwable) {
					callback.onError(sharePlatform, action, throwable);
					sharePlatform.removeAccount(true);
				}
			});
			if (!platform.isSSODisable()) {
				platform.SSOSetting(false);
			}
			// This starts the request, and its result reaches onComplete above, where only the
			// user-info action is forwarded.
			platform.showUser(null);
		}
	}
}
