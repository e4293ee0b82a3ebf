/*
 * Reads the stored user info and routes to one of three outcomes. If there is no status, it shows
 * a login toast and never calls the callback. If the mobile is unverified, it calls onNeedVerify
 * with the stored mobile and region. Otherwise it calls onVerified.
 */
package app.login4;

import android.content.Context;

import com.evtetec.model.UserInfo;
import com.evtetec.model.UserStatus;

import app.user.UserInfoStore;
import app.util.ToastUtil;

public class MobileVerifyGate {

  public static void checkMobileVerified(Context context, VerifyCallback callback) {
    UserInfo userInfo = UserInfoStore.getUserInfo(context);
    UserStatus status = userInfo.status;
    if (status == null) {
      ToastUtil.show(context, "请登录");
    } else if (!status.has_verified_mobile) {
      callback.onNeedVerify(userInfo.mobile, userInfo.region);
    } else {
      callback.onVerified();
    }
  }

  public interface VerifyCallback {

    void onVerified();

    void onNeedVerify(String mobile, String region);

  }

}
