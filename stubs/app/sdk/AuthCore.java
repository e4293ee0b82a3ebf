// Stand-in for the carrier one-key sign-in SDK core behind app.auth.PhoneAuthManager: there is no carrier network here, so it answers with a carrier token only when a test has set one (setToken, e.g. "cl-token-1001", which the backend stand-in maps to a mobile), otherwise with a failure code.
package app.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.callback2.CodeResultListener;
import app.callback2.ItemClickListener;
import app.callback2.PageChangeListener;
import app.callback2.SuccessListener;
import app.loginui.LoginUiConfig;

public class AuthCore {
    /** The SDK's codes: 1022 init ready, 1000 page opened / login ok, 1023 failure. */
    public static final int CODE_INIT_OK = 1022;
    public static final int CODE_OK = 1000;
    public static final int CODE_FAILED = 1023;

    private static final AuthCore INSTANCE = new AuthCore();
    private static volatile String token;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AuthCore() {
    }

    public static AuthCore get() {
        return INSTANCE;
    }

    /** Test hook: the carrier token the next logins answer with (null: no carrier, login fails). */
    public static void setToken(String carrierToken) {
        token = carrierToken;
    }

    public void release() {
    }

    public void setListener(int type, PageChangeListener listener) {
    }

    public void setThemeConfig(LoginUiConfig landscape, LoginUiConfig portrait, LoginUiConfig config) {
    }

    /** Init: ready only when a carrier token is set. */
    public void requestToken(int type, Context context, String appId, final ItemClickListener listener) {
        final boolean ready = token != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onItemClicked(ready ? CODE_INIT_OK : CODE_FAILED, ready ? "init ok" : "no carrier network");
            }
        });
    }

    /** Opens the (absent) auth page and, with a token set, answers as if the user confirmed it. */
    public void startLogin(boolean finish, final CodeResultListener pageListener, final SuccessListener loginListener) {
        final String current = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    pageListener.onCodeResult(CODE_FAILED, "{\"innerDesc\":\"no carrier network\"}");
                    return;
                }
                pageListener.onCodeResult(CODE_OK, "auth page opened");
                loginListener.onLoginResult(CODE_OK, "{\"token\":\"" + current + "\"}");
            }
        });
    }
}
