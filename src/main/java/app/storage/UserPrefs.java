/*
 * Keeps data tied to the signed-in user in its own SharedPreferences store, separate from
 * AppPrefs. This covers login state, account and profile JSON, unread counters, push and tip
 * flags, and the chosen wish country. PrefsMigration moves several of these keys here from the app
 * store, so key names must stay in step with that class. Objects are serialized with JsonUtils on
 * save and parsed again on each read. getUserInfo, getWishCountry and getUserIntention never
 * return null and substitute a new or default object instead. Writes commit synchronously; some
 * setters return commit's success flag and others discard it.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtetec.model.UserAccount;
import com.evtetec.model.UserInfo;
import com.evtetec.model.wishcountry.WishCountry;

import json.JsonUtils;

import prefs.SharedPrefsProvider;

public class UserPrefs {
    /**
     * Volatile for the same double-checked locking as in AppPrefs.
     */
    private static volatile UserPrefs instance = null;

    private UserPrefs() {

    }

    /**
     * Package-private; code outside app.storage reaches it through PrefsMigration.getUserPrefs.
     */
    static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }

        return instance;
    }

    public boolean isLoggedIn(Context context) {
        // Defaults to false, so a user store without this key reads as logged out, for instance
        // before migrate has moved login_status here.
        return getPreferences(context).getBoolean("login_status", false);
    }

    public String getNewFunctionUrl(Context context){
        return getPreferences(context).getString("51offer_newfunction_url", "");
    }
    public boolean isPetition(Context context) {
        return getPreferences(context).getBoolean("51offer_petition", false);
    }

    public SharedPreferences getPreferences(Context context){
        // The caller's context is replaced by its application context before the store is fetched.
        return SharedPrefsProvider.getPrefs(context.getApplicationContext(), "user");
    }

    public boolean isPushEnabled(Context context){
        // Defaults to true, so push counts as enabled until setPushEnabled(false) is committed.
        return getPreferences(context).getBoolean("push_status", true);
    }

    public int getUnreadEmailCount(Context context){
        // The key unRead_email_count differs in case from unread_message_count below; they are
        // separate keys on disk, so renaming either loses the stored count.
        return getPreferences(context).getInt("unRead_email_count", 0);
    }

    public int getUnreadMessageCount(Context context){
        return getPreferences(context).getInt("unread_message_count", 0);
    }

    public UserAccount getUserAccount(Context context) {
        // Unlike getUserInfo there is no fallback object, so the parser's result is returned as
        // is.
        String json = getPreferences(context).getString("user_account_info", "");
        return JsonUtils.fromJson(json, UserAccount.class);
    }

    public String getOfferLastDay(Context context){
        return getPreferences(context).getString("51offer_offer_last_day", "");
    }

    public UserInfo getUserInfo(Context context){
        UserInfo userInfo = null;
        String userInfoJson = getPreferences(context).getString("user_info", "");
        userInfo = JsonUtils.fromJson(userInfoJson, UserInfo.class);
        // Whenever the parser yields null, an empty UserInfo is returned instead, so callers never
        // receive null.
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public WishCountry getWishCountry(Context context){
        WishCountry tmpWishCountry = null;
        // A null context skips the store and parses an empty string, falling back to the default
        // below whenever that parse gives null.
        String wishCountryJson = context != null ? getPreferences(context).getString("opt_wish_country", ""): "";
        tmpWishCountry = JsonUtils.fromJson(wishCountryJson, WishCountry.class);
        if (tmpWishCountry == null) {
            // Default country with id 44; getUserIntention reads the same key but falls back to id
            // 0 instead.
            tmpWishCountry = new WishCountry(44, "英国", "United Kingdom", "");//默认英国
        }
        return tmpWishCountry;
    }

    /**
     * The chosen intention country. Unlike getWishCountry there is no fallback: with nothing
     * stored, country_id is 0.
     */
    public WishCountry getUserIntention(Context context){
        WishCountry wishCountry = JsonUtils.fromJson(getPreferences(context).getString("opt_wish_country", ""), WishCountry.class);
        return wishCountry != null ? wishCountry : new WishCountry(0, "", "", "");
    }

    /**
     * True until setWishCountryChanged(false): the next wish result sets the wish country.
     */
    public boolean needsWishCountry(Context context) {
        return getPreferences(context).getBoolean("wish_country_changed", true);
    }

    public void setWishCountryChanged(Context context, boolean changed) {
        // Writing false makes needsWishCountry return false until true is written again.
        getPreferences(context).edit().putBoolean("wish_country_changed", changed).commit();
    }

    public void setVerified(Context context, boolean verified) {
        getPreferences(context).edit().putBoolean("mobile_verified", verified).commit();
    }

    public boolean isAppRegisterUser(Context context) {
        return getPreferences(context).getBoolean("IS_APP_REGISTER_USER", false);
    }

    public boolean isGroupTip(Context context){
        // Defaults to true, so it stays true until setGroupTip(false) is committed.
        return getPreferences(context).getBoolean("51offer_group_tip", true);
    }

    public boolean setLoggedIn(Context context, boolean islogin){
        return getPreferences(context).edit().putBoolean("login_status", islogin).commit();
    }

    public boolean setPushEnabled(Context context, boolean enable){
        return getPreferences(context).edit().putBoolean("push_status", enable).commit();
    }

    public boolean setUnreadEmailCount(Context context, int unreadEmailCount){
        return getPreferences(context).edit().putInt("unRead_email_count", unreadEmailCount).commit();
    }

    public boolean setUnreadMessageCount(Context context, int unreadMessageCount){
        return getPreferences(context).edit().putInt("unread_message_count", unreadMessageCount).commit();
    }

    public boolean saveUserAccount(Context context, UserAccount userAccount) {
        String json = JsonUtils.toJson(userAccount);
        return getPreferences(context).edit().putString("user_account_info", json).commit();
    }

    public boolean saveUserInfo(Context context, UserInfo userInfo){
        String json = JsonUtils.toJson(userInfo);
        return getPreferences(context).edit().putString("user_info", json).commit();
    }

    public boolean saveWishCountry(Context context, WishCountry wishCountry){
        if (wishCountry == null) {
            // A null argument stores the same id-44 default that getWishCountry falls back to, so
            // getUserIntention afterwards also sees id 44 rather than 0.
            wishCountry = new WishCountry(44, "英国", "United Kingdom", "");//默认英国
        }
        String json = JsonUtils.toJson(wishCountry);
        return getPreferences(context).edit().putString("opt_wish_country", json).commit();
    }

    public void setAppRegisterUser(Context context, boolean isAppRegisterUser) {
        getPreferences(context).edit().putBoolean("IS_APP_REGISTER_USER", isAppRegisterUser).commit();
    }

    public void setGroupTip(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("51offer_group_tip", value).commit();
    }

    public void setOfferLastDay(Context context, String offerLastDay) {
        getPreferences(context).edit().putString("51offer_offer_last_day", offerLastDay).commit();
    }
    public void setNewFunctionUrl(Context context, String url) {
        getPreferences(context).edit().putString("51offer_newfunction_url", url).commit();
    }
    public void setPetition(Context context, boolean isPetition) {
        getPreferences(context).edit().putBoolean("51offer_petition", isPetition).commit();
    }
}
