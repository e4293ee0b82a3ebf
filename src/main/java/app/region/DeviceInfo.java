/*
 * Keeps one shared collector of hardware and telephony identifiers, gated on the privacy agreement
 * flag in AppPrefs. collectDeviceInfo fills the cached fields (MAC, android id, IMEI, SIM serial,
 * IMSI). getDeviceInfo then packs those fields, plus DeviceIdHelper's identifier and id map, into
 * a string map, so it only has values after collectDeviceInfo has run. Static helpers build an MD5
 * device fingerprint, turn permission names into display labels, and pull an invite code out of
 * the clipboard.
 */
package app.region;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

import app.storage.AppPrefs;
import app.storage.PrefsMigration;

public class DeviceInfo {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile DeviceInfo instance;

    public String getAndroidId() {
        return this.androidId;
    }

    /**
     * Set only by collectDeviceInfo. DeviceIdHelper.loadIdentifier also reads it through
     * getAndroidId.
     */
    private String androidId;

    private String macAddress;
    private String imei;
    private String simSerial;
    private String imsi;

    private String readAndroidId(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Reads the "android_id" key through Settings.System using the caller's ContentResolver.
        return android.provider.Settings.System.getString(cr, "android_id");
    }

    private static String getIdentifier() {
        return DeviceIdHelper.getInstance().getIdentifier();
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            // Locks on DeviceIdHelper.class, the same monitor that DeviceIdHelper.getInstance
            // uses.
            synchronized (DeviceIdHelper.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the "wlan0" hardware address as uppercase colon-separated hex. Returns null when the
     * interface is missing, has no address, or enumeration throws.
     */
    private String readMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac==null){
                        return null;
                    }else{
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // Each byte becomes two hex digits and a colon. For example, bytes
                            // 0x0A and 0x1B give "0A:1B:", and the trailing colon is then removed
                            // to give "0A:1B".
                            buf.append(String.format("%02X:", aMac));
                        }
                        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                        return buf.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a display label for CAMERA, WRITE_EXTERNAL_STORAGE or READ_PHONE_STATE, and an empty
     * string for any other permission.
     */
    public static String getPermissionDesc(String permssion) {
        String desc = "";

        switch (permssion) {
            case Manifest.permission.CAMERA:
                desc = "相机";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                desc = "储存";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                desc = "获取本机信息";
                break;
        }

        return desc;
    }

    /**
     * Joins the non-empty labels with "&". For example, CAMERA, an unknown permission, and
     * READ_PHONE_STATE give "&label1&label3" before the leading "&" is stripped. Null or empty
     * input gives an empty string.
     */
    public static String getPermissionsDesc(String[] permssions) {
        StringBuffer sb = new StringBuffer();

        if (permssions != null) {
            for(int i = 0; i < permssions.length; i++) {
                String description = getPermissionDesc(permssions[i]);
                if (!TextUtils.isEmpty(description)) {
                    sb.append("&");
                    sb.append(description);
                }
            }
        }

        return StringUtils.removeStart(sb.toString(),"&");
    }

    /**
     * Tries sources in order: DeviceIdHelper's identifier, then the cached android id if the user
     * has agreed, then a random UUID. In the UUID case the result differs on every call.
     */
    public static String getDeviceMd5(Context context) {
        String oaidOrAndroidId = getIdentifier();
        if (TextUtils.isEmpty(oaidOrAndroidId)) {
            if (DeviceInfo.isAgreed(context)) {
                oaidOrAndroidId = DeviceInfo.getInstance().getAndroidId();
            } else {
                oaidOrAndroidId = "";
            }
        }

        if (TextUtils.isEmpty(oaidOrAndroidId)) {
            oaidOrAndroidId = UUID.randomUUID().toString();
        }

        String oaidOrAndroidIdMd5 = DigestUtils.md5Hex(oaidOrAndroidId);
        // md5Hex yields 32 lowercase hex characters. The raw value is returned only if that result
        // is empty.
        return !TextUtils.isEmpty(oaidOrAndroidIdMd5) ? oaidOrAndroidIdMd5 : oaidOrAndroidId;
    }

    public static boolean isAgreed(Context context) {
        AppPrefs prefs = PrefsMigration.getAppPrefs();
        return prefs.isPrivacyRun(context);
    }

    /**
     * Does nothing without agreement. Only the first item of the primary clip is examined.
     */
    public static void checkClipboard(Context context) {
        if (!DeviceInfo.isAgreed(context)) {
            return;
        }

        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);
            if (item != null && item.getText() != null) {
                String clipboardCtnt = item.getText().toString();
                // The lookbehind and lookahead capture the shortest text between the marker prefix
                // ending in "+" and the next "}". Only that inner text is saved as the invite
                // code.
                Pattern pattern = Pattern.compile("(?<=\\{ExampleBrand\\+)(.*?)(?=\\})");
                Matcher matcher = pattern.matcher(clipboardCtnt);
                if (matcher.find()) {
                    if (!TextUtils.isEmpty(matcher.group(0))) {
                        PrefsMigration.getAppPrefs().saveInviteCode(context, matcher.group(0));
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    public Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        if (!DeviceInfo.isAgreed(context)) {
            return deviceInfo;
        }

        // Telephony values are used only below API 29 with READ_PHONE_STATE granted. Otherwise
        // "imei" and "meid" both fall back to DeviceIdHelper's identifier.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < 29) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() > 0) {
                deviceInfo.put("imei", this.getImei());
            }
            else {
                deviceInfo.put("imei", getIdentifier());
            }
            // "meid" always carries DeviceIdHelper's identifier, whichever branch is taken.
            deviceInfo.put("meid", getIdentifier());
            deviceInfo.put("simid", this.getSimSerial());
            deviceInfo.put("imsi", this.getImsi());
        } else {
            deviceInfo.put("imei", getIdentifier());
            deviceInfo.put("meid", getIdentifier());
        }

        deviceInfo.put("mac", this.getMacAddress());
        // The oaid, vaid and aaid entries are added last and do not clash with the keys set above.
        if (DeviceIdHelper.getInstance().getIdMap() != null) {
            deviceInfo.putAll(DeviceIdHelper.getInstance().getIdMap());
        }

        return deviceInfo;
    }

    public String getImei() {
        return this.imei;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public String getSimSerial() {
        return this.simSerial;
    }

    @SuppressLint("HardwareIds,MissingPermission")
    public void collectDeviceInfo(Context context) {
        if (!DeviceInfo.isAgreed(context)) {
            return;
        }

        this.macAddress = readMacAddress();
        this.androidId = this.readAndroidId(context);

        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < 29) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telephonyManager.getPhoneCount() > 0) {
                    // Walks every slot and keeps the last non-empty device id, so a later slot
                    // overrides an earlier one.
                    for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
                        final String imei = telephonyManager.getDeviceId(i);
                        if (!TextUtils.isEmpty(imei)) {
                            this.imei = imei;
                        }
                    }
                }
                this.simSerial = telephonyManager.getSimSerialNumber();
                this.imsi = telephonyManager.getSubscriberId();
            }
        }
    }
}
