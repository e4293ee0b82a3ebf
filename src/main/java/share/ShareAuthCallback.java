/*
 * Receives the outcome of a ShareAuthorizer login: cancel, error, or the result map tagged with
 * the requested platform name.
 */
package share;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ShareAuthCallback {
	void onCancel(Platform platform, int action);

	void onComplete(Platform platform, String platformName, HashMap<String, Object> hashMap);

	void onError(Platform platform, int action, Throwable throwable);
}
