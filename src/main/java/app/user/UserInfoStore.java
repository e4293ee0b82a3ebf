/*
 * Static facade over the UserPrefs that PrefsMigration supplies, covering the signed-in user's
 * profile, status and unread counts. Status lives inside UserInfo, so reading or saving it means a
 * full load and store of the profile. clearUserInfo removes keys from the same preferences and
 * then resets the logged-in flag.
 */
package app.user;

import android.content.Context;

import com.evtetec.model.UserInfo;
import com.evtetec.model.UserStatus;

import app.storage.PrefsMigration;
import app.storage.UserPrefs;

/**
 * The signed-in user, kept in UserPrefs. getUserInfo never returns null; a signed-out store gives
 * an empty UserInfo.
 */
public class UserInfoStore {

    /**
     * Looked up on every call, not cached, so each method uses whatever UserPrefs PrefsMigration
     * returns at that moment.
     */
    private static UserPrefs prefs() {
        return PrefsMigration.getUserPrefs();
    }

    public static UserInfo getUserInfo(Context context) {
        return prefs().getUserInfo(context);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        prefs().saveUserInfo(context, userInfo);
    }

    /**
     * Signs out: the user info, the logged-in flag and the unread counts go.
     */
    public static void clearUserInfo(Context context) {
        // commit writes synchronously, so the keys are gone before the flag below is reset; the
        // key names must match the ones UserPrefs writes.
        prefs().getPreferences(context).edit()
                .remove("user_info")
                .remove("unRead_email_count")
                .remove("unread_message_count")
                .commit();
        prefs().setLoggedIn(context, false);
    }

    /**
     * Never null: a user without status gives an empty UserStatus, which saveUserStatus can store.
     */
    public static UserStatus getUserStatus(Context context) {
        UserStatus status = getUserInfo(context).status;
        return status != null ? status : new UserStatus();
    }

    public static void saveUserStatus(Context context, UserStatus status) {
        // A null status is stored as is; getUserStatus then answers with a fresh empty one.
        UserInfo userInfo = getUserInfo(context);
        userInfo.status = status;
        saveUserInfo(context, userInfo);
    }

    public static String getUserName(Context context) {
        return getUserInfo(context).username;
    }

    public static int getUnreadMailCount(Context context) {
        return prefs().getUnreadEmailCount(context);
    }

    public static void setMailUnread(Context context, int count) {
        prefs().setUnreadEmailCount(context, count);
    }

    public static int getUnreadSysCount(Context context) {
        return prefs().getUnreadMessageCount(context);
    }

    public static void setSysUnread(Context context, int count) {
        prefs().setUnreadMessageCount(context, count);
    }
}
