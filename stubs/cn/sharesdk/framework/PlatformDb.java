// Stand-in for ShareSDK's PlatformDb: the signed-in user of one platform, as the last user
// request left it (empty until then).
package cn.sharesdk.framework;

/**
 * Keeps only the id, name and icon, where ShareSDK's PlatformDb also holds the token, its expiry
 * and other user data.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;

    PlatformDb() {
    }

    void setUser(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
