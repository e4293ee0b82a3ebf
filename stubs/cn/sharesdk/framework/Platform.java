// Stand-in for ShareSDK's Platform: one social platform. No platform app or server can be reached
// here, so user requests and shares end in onError unless a test has set an answer (ShareSDK).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Platform {
    /** Action codes passed to PlatformActionListener. */
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isSSODisable() {
        return ssoDisabled;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Requests the user's profile. The answer arrives later on the main thread: onComplete with
     * the answer a test set through ShareSDK.setUserAnswer, else onError.
     */
    public void showUser(String account) {
        final ShareSDK.UserAnswer answer = ShareSDK.takeUserAnswer(name);
        final PlatformActionListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (answer == null) {
                    l.onError(Platform.this, ACTION_USER_INFOR, unavailable());
                    return;
                }
                db.setUser(answer.userId, answer.userName, answer.userIcon);
                l.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(answer.res));
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        // The removeCookie argument is ignored in this stub, which only clears the stored user,
        // unlike ShareSDK, where removeAccount(true) also clears the platform's web cookies.
        db.setUser(null, null, null);
    }

    /** Nothing can be posted to the platform here, so the listener gets onError. */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(Platform.this, ACTION_SHARE, unavailable());
                }
            }
        });
    }

    private Throwable unavailable() {
        return new IllegalStateException(name + " is not available in this build");
    }

    private static void post(Runnable r) {
        // Listener callbacks always run on the main thread in this stub, unlike ShareSDK, which
        // calls PlatformActionListener on a worker thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** What is shared to one platform; ShareContentCustomizeCallback may change it. */
    public static class ShareParams {
        private final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setWxMiniProgramType(int type) {
            values.put("wxMiniProgramType", type);
        }

        public void setWxUserName(String userName) {
            values.put("wxUserName", userName);
        }

        public void setWxPath(String path) {
            values.put("wxPath", path);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            values.put("wxWithShareTicket", withShareTicket);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        /** A copy of the values set so far, by setter name without "set" (e.g. "text"). */
        public Map<String, Object> toMap() {
            return new LinkedHashMap<String, Object>(values);
        }
    }
}
