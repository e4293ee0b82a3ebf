/*
 * Keeps app-wide settings, apart from per-user data, in a single SharedPreferences store that
 * every accessor fetches afresh through getPreferences. Simple values are written directly. Model
 * objects such as the channel number, device configuration and region are stored as JSON strings
 * via JsonUtils and parsed again on each read. Every write commits synchronously; some setters
 * return commit's success flag and others discard it. Code outside app.storage reaches the single
 * instance through PrefsMigration.getAppPrefs, because getInstance is package-private.
 */
package app.storage;

import app.region.DeviceInfo;
import app.region.RegionHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtetec.model.ChannelNumberInfo;
import com.evtetec.model.Configuration;
import com.evtetec.model.region.Region;

import json.JsonUtils;

import java.util.Date;

import prefs.SharedPrefsProvider;

public class AppPrefs {


    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AppPrefs instance = null;


    private AppPrefs() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }

        return instance;
    }

    public boolean isPrivacyRun(Context context) {
        return getPreferences(context).getBoolean("51offer_PRIVACY_run", false);
    }

    public String getPrivacyContext(Context context) {
        return getPreferences(context).getString("51offer_PRIVACY_CONTEXT", "");
    }

    public ChannelNumberInfo getChannelNumber(Context context){
        // With nothing stored, the empty default is handed to the parser, so callers must cope
        // with whatever JsonUtils.fromJson returns for it.
        String json = getPreferences(context).getString("channel_number", "");
        return JsonUtils.fromJson(json, ChannelNumberInfo.class);
    }

    public Configuration getDeviceConfiguration(Context context){
        String json = getPreferences(context).getString("device_configuration", "");
        return JsonUtils.fromJson(json, Configuration.class);
    }

    public long getReminderDiscoveryDate(Context context) {
        // Milliseconds since the epoch, as written by markReminderDiscovery; 0 means it was never
        // marked.
        return getPreferences(context).getLong("hide_date_of_reminder_discovery", 0);
    }

    public String getDomain(Context context){
        // Unlike the other string getters this one defaults to null, so callers must check for it;
        // PrefsMigration may have copied this value here from the legacy domain store.
        return getPreferences(context).getString("51offer_domain", null);
    }

    public String getPairId(Context context){
        return getPreferences(context).getString("pair_id", "");
    }

    public SharedPreferences getPreferences(Context context){
        // Called by every accessor; the caller's context is replaced by its application context
        // before being passed to SharedPrefsProvider.
        return SharedPrefsProvider.getPrefs(context.getApplicationContext(), "51offer");
    }

    public Region getRegion(Context context){
        String json = getPreferences(context).getString("region", "");
        // TextUtils.isEmpty covers both a missing key and a stored empty string, so only a
        // non-empty value reaches the JSON parser.
        if (TextUtils.isEmpty(json)) {
            return RegionHelper.getDefaultRegion();
        }
        return JsonUtils.fromJson(json, Region.class);
    }

    public boolean isShanYanStatus(Context context) {
        return getPreferences(context).getBoolean("51offer_ShanYan_status", false);
    }

    public String getUuid(Context context){
        return getPreferences(context).getString("UUID", "");
    }

    public boolean savePrivacyUpdate(Context context, String privacyUpdate) {
        // TextUtils.equals treats two nulls as equal, so storing the same text again writes
        // nothing.
        String originPrivacyUpdate = getPreferences(context).getString("51offer_PRIVACY_update", "");
        if (TextUtils.equals(originPrivacyUpdate, privacyUpdate)) {
            // false tells the caller the stored marker is unchanged; true below means a different
            // value was committed.
            return false;
        } else {
            getPreferences(context).edit()
                    .putString("51offer_PRIVACY_update", privacyUpdate)
                    .commit();
            return true;
        }
    }

    public boolean saveChannelNumber(Context context, ChannelNumberInfo channelNumberInfo){
        String json = JsonUtils.toJson(channelNumberInfo);
        // Returns commit's result, which is false when the write fails; saveDeviceConfiguration
        // below writes the same way but discards that flag.
        return getPreferences(context).edit().putString("channel_number", json).commit();
    }

    public void saveDeviceConfiguration(Context context, Configuration deviceConfiguration){
        String json = JsonUtils.toJson(deviceConfiguration);
        getPreferences(context).edit().putString("device_configuration", json).commit();
    }

    public void markReminderDiscovery(Context context) {
        // Stores the current wall-clock time in milliseconds, which getReminderDiscoveryDate reads
        // back.
        getPreferences(context).edit().putLong("hide_date_of_reminder_discovery", new Date().getTime()).commit();
    }

    public void setPairId(Context context, String pairId){
        getPreferences(context).edit().putString("pair_id", pairId).commit();
    }

    public boolean saveRegion(Context context, Region region){
        String json = JsonUtils.toJson(region);
        return getPreferences(context).edit().putString("region", json).commit();
    }

    public boolean saveUuid(Context context){
        // The value comes from DeviceInfo rather than the caller, so calling this again overwrites
        // UUID with a freshly computed value.
        String uuid = DeviceInfo.getDeviceMd5(context);
        return getPreferences(context).edit().putString("UUID", uuid).commit();
    }

    public void setPrivacyRun(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("51offer_PRIVACY_run", value).commit();
    }

    public void setPrivacyContext(Context context, String value) {
        getPreferences(context).edit().putString("51offer_PRIVACY_CONTEXT", value).commit();
    }

    public void setDomain(Context context, String domain) {
        getPreferences(context).edit().putString("51offer_domain", domain).commit();
    }

    public void setShanYanStatus(Context context, boolean shanYanStatus) {
        getPreferences(context).edit().putBoolean("51offer_ShanYan_status", shanYanStatus).commit();
    }

    /**
     * Invite code found on the clipboard ("{ExampleBrand+code}").
     */
    public void saveInviteCode(Context context, String inviteCode) {
        getPreferences(context).edit().putString("invite_code", inviteCode).commit();
    }

    /**
     * Id of the app's own apk download; -1 until one is stored.
     */
    public long getDownloadId(Context context) {
        return getPreferences(context).getLong("download_id", -1);
    }

}
