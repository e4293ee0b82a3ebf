/*
 * Turns a completed third-party login into an SNSUser and hands it to the subclass through
 * onUserLoaded, while cancel and error are shown as toasts.
 */
package share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.wechat.friends.Wechat;

import com.evtetec.model.userinfo.SNSUser;

import app.util.ToastUtil;

import java.util.HashMap;

import res.ShareStrings;

public abstract class AbstractAuthCallback implements ShareAuthCallback {
	private Context context;

	public AbstractAuthCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onComplete(Platform platform, String platformName, HashMap<String, Object> res) {
		PlatformDb db = platform.getDb();
		// For Wechat with a non-null result map, the id is the map's unionid entry; any other
		// platform, or a null map, uses the stored user id.
		SNSUser user = new SNSUser.Builder()
				.setSns_id(TextUtils.equals(platformName, Wechat.NAME) && res != null ? res.get("unionid").toString()
						: db.getUserId())
				.setSns_img(db.getUserIcon())
				.setSns_username(db.getUserName())
				.create();
		// The account is removed only after its id, icon and name have been read from db.
		platform.removeAccount(true);
		onUserLoaded(user);
	}

	public abstract void onUserLoaded(SNSUser user);

	@Override
	public void onCancel(Platform platform, int action) {
		ToastUtil.show(context, ShareStrings.authCancelled);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		ToastUtil.show(context, throwable.getMessage());
	}
}
