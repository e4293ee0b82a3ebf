// Stand-in for ShareSDK's ShareSDK: hands out one Platform per name. Platforms answer user
// requests only with what a test sets through setUserAnswer.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static final Map<String, UserAnswer> userAnswers = new HashMap<String, UserAnswer>();

    private ShareSDK() {
    }

    /**
     * Any name gets a Platform here, made on first use and then reused, where ShareSDK gives null
     * for a name that no platform is registered under.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * For tests only: the next user request (showUser) on the named platform completes with this
     * user and result map instead of failing. Used once.
     */
    public static synchronized void setUserAnswer(String platformName, String userId, String userName,
                                                  String userIcon, Map<String, Object> res) {
        userAnswers.put(platformName, new UserAnswer(userId, userName, userIcon, res));
    }

    static synchronized UserAnswer takeUserAnswer(String platformName) {
        return userAnswers.remove(platformName);
    }

    static final class UserAnswer {
        final String userId;
        final String userName;
        final String userIcon;
        final Map<String, Object> res;

        UserAnswer(String userId, String userName, String userIcon, Map<String, Object> res) {
            this.userId = userId;
            this.userName = userName;
            this.userIcon = userIcon;
            this.res = res != null ? res : new HashMap<String, Object>();
        }
    }
}
