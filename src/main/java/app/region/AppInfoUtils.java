/*
 * Static helpers over Android's PackageManager and the PrefsMigration user preferences: one reads
 * this app's version name, one checks whether another package is present, and one stores today's
 * date to detect the first call of each day.
 */
package app.region;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.storage.PrefsMigration;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppInfoUtils {

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws, so callers get "" instead of an exception.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static boolean isFirstLaunchToday(Context context) {
        boolean needToClearGroup = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Formatted in the device's default time zone, so the day changes at local midnight.
        String currentDate = df.format(new Date());

        if (currentDate.equals(PrefsMigration.getUserPrefs().getOfferLastDay(context))) {
            PrefsMigration.getUserPrefs().setGroupTip(context, false);
        } else {
            // Any stored value other than today's date marks the first call of the day: it returns
            // true and saves today, so later calls that day take the other branch, return false
            // and turn the group tip off.
            needToClearGroup = true;
            // 第一次使用
            PrefsMigration.getUserPrefs().setOfferLastDay(context, currentDate);
            PrefsMigration.getUserPrefs().setGroupTip(context, true);
        }
        return needToClearGroup;
    }


    /**
     * 检查指定包名的应用是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packagename) {

        PackageManager pm = context.getPackageManager();

        try {
            // The uninstalled-packages flag also matches packages removed with their data kept;
            // only NameNotFoundException yields false, and other exceptions propagate.
            pm.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }
}
