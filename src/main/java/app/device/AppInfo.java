package app.device;

import app.common.DensityBucket;
import app.log.Logger;
import app.region.AppInfoUtils;
import app.storage.PrefsMigration;
import display.DisplayUtils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evtetec.model.ChannelNumberInfo;

public class AppInfo {
    private static boolean initialized;
    private static String deviceKey;
    private static String deviceId;
    private static ClientInfo clientInfo;
    private static ScreenMetrics screenMetrics;
    private static ChannelNumberInfo channelInfo;

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static ChannelNumberInfo getChannelInfo() {
        return channelInfo;
    }

    public static String getDeviceKey() {
        return deviceKey;
    }

    public static String getDeviceId() {
        return deviceId;
    }


    /**
     * Initializes app-related environment information such as device metadata
     * and the current channel mapping. This is intended to be called once
     * during application startup.
     *
     * @param srcChannelInfo Current source channel information.
     * @param clientInfo     Basic client metadata for the current build.
     */
    public static void init(Context context, String srcChannelInfo, ClientInfo clientInfo) {
        // Fast path that skips the lock once set up. Later calls ignore their arguments.
        if (initialized) {
            return;
        }
        synchronized (AppInfo.class) {
            // Checked again under the lock so concurrent first callers run the setup only once.
            if (!initialized) {
                Context appContext = context.getApplicationContext();
                // Runs before every prefs read below (device id, channel info).
                PrefsMigration.migrate(appContext);
                Logger.log(false, " exampleco_app" + "/" + "Android" + "/" + AppInfoUtils.getVersionName(appContext));
                // Must be set before buildDeviceKey, which reads the static deviceId field.
                AppInfo.deviceId = loadDeviceId(appContext);
                AppInfo.clientInfo = clientInfo;
                // Must come before the device key, which needs its DisplayMetrics.
                AppInfo.screenMetrics = createScreenMetrics(appContext);
                AppInfo.deviceKey = buildDeviceKey(appContext, AppInfo.screenMetrics.displayMetrics);
                AppInfo.channelInfo = ChannelResolver.resolveChannel(appContext, srcChannelInfo);
                // Set last, so a throw in any step above lets a later call retry.
                initialized = true;
            }
        }
    }

    private static ScreenMetrics createScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(DisplayUtils.getDisplay(context, wm));
        return new ScreenMetrics(dm);
    }

    /**
     * Fields are joined with '_', so '_' inside manufacturer and model becomes '-'. For example,
     * SDK 30, 1080x2340, id "abc", "Foo_Bar", "X_1" gives "a_30_1080_2340_abc_Foo-Bar-X-1".
     */
    private static String buildDeviceKey(Context context, android.util.DisplayMetrics dm) {
        StringBuilder sb = new StringBuilder();
        sb.append("a_").append(Build.VERSION.SDK_INT).append("_").append(dm.widthPixels).append("_").append(dm.heightPixels).append("_").append(deviceId).append("_").append(Build.MANUFACTURER.replaceAll("_", "-")).append("-").append(Build.MODEL.replaceAll("_", "-"));
        return sb.toString();
    }

    private static String loadDeviceId(Context context) {
        // A new id is created only when none is stored. The value is then read back, so the stored
        // id is returned.
        if (TextUtils.isEmpty(PrefsMigration.getAppPrefs().getUuid(context))) {
            PrefsMigration.getAppPrefs().saveUuid(context);
        }
        return PrefsMigration.getAppPrefs().getUuid(context);
    }

    /**
     * Immutable summary of the client environment.
     */
    public static class ClientInfo {
        public final String appName;

        public final String appChannel;
        public final int versionCode;
        public final String buildType;

        public ClientInfo(String appName, String appChannel, int versionCode, String buildType) {
            this.appName = appName;
            this.appChannel = appChannel;
            this.versionCode = versionCode;
            this.buildType = buildType;
        }
    }

    public static class ScreenMetrics {
        private ScreenMetrics(DisplayMetrics dm) {
            this.displayMetrics = dm;
            float width = this.displayMetrics.widthPixels;
            // Always uses the XHDPI units, whatever the device's real density is.
            DensityBucket bucket = DensityBucket.XHDPI;
            densityWidth = width / bucket.widthUnit;
            densityHeight = this.displayMetrics.heightPixels / bucket.heightUnit;
        }

        public final android.util.DisplayMetrics displayMetrics;
        public final float densityWidth;
        public final float densityHeight;
    }


    /**
     * Resolves and persists channel information so that {@link ChannelNumberInfo#srcChannelNumber}
     * holds the most recent channel number.
     * <p>
     * When the incoming {@code srcChannelNumber} is {@code "FFFFFFFF"}, the stored instance is returned
     * as is, or a default instance with both {@code srcChannelNumber} and {@code fromChannelNumber}
     * set to {@code "232000"} when nothing is stored.
     * </p>
     * <p>
     * If a stored {@link ChannelNumberInfo} instance already exists and
     * {@code ChannelNumberInfo.srcChannelNumber} differs from the newly provided value, the resolver
     * retains the previous value by copying it into {@code fromChannelNumber} before updating
     * {@code srcChannelNumber} with the latest {@code srcChannelNumber}. Without a complete stored
     * instance, a new one is created from {@code srcChannelNumber}. Updated instances are saved
     * when possible.
     * </p>
     */
    static class ChannelResolver {
        private static ChannelNumberInfo resolveChannel(Context context, String srcChannelNumber) {
            ChannelNumberInfo info = PrefsMigration.getAppPrefs().getChannelNumber(context);
            // "FFFFFFFF" is a placeholder channel number: keep the stored channel, or fall back to the default one.
            if (TextUtils.equals(srcChannelNumber, "FFFFFFFF")) {
                // Nothing is saved on this path, including the default instance.
                return info == null ? (new ChannelNumberInfo("232000", "232000")) : info;
            }
            // A stored instance with either field empty is replaced, and its old values are
            // dropped.
            if (info == null || TextUtils.isEmpty(info.srcChannelNumber) ||
                    TextUtils.isEmpty(info.fromChannelNumber)) {
                info = new ChannelNumberInfo(srcChannelNumber, srcChannelNumber);
                if (PrefsMigration.getAppPrefs() != null) {
                    PrefsMigration.getAppPrefs().saveChannelNumber(context, info);
                }
                return info;
            }
            // An unchanged channel number is neither modified nor saved again.
            if (!TextUtils.equals(srcChannelNumber, info.srcChannelNumber)) {
                // Copied before the overwrite. Reversing these lines would lose the previous
                // channel.
                info.fromChannelNumber = info.srcChannelNumber;
                info.srcChannelNumber = srcChannelNumber;
                if (PrefsMigration.getAppPrefs() != null) {
                    PrefsMigration.getAppPrefs().saveChannelNumber(context, info);
                }
            }
            return info;
        }
    }

}
