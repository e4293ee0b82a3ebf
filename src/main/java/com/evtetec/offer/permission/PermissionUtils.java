/*
 * Builds on PermissionHelper to request missing runtime permissions, read the system dialog's
 * result and, after a permanent denial, offer a dialog leading to the app's settings screen. An
 * activity implementing PermissionCallback starts the request with requestPermissionsIfNeeded and
 * sends the system result to handlePermissionResult. The settings screen is started under code
 * 1234, so when it closes, onSettingsReturn can call requestPermission again. Grants and denials
 * are reported through the PermissionListener methods.
 */
package com.evtetec.offer.permission;

import app.region.DeviceInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import analytics.Analytics;
import permissions.PermissionHelper;

import com.evtetec.offer.R;
import com.evtetec.offer.app.component.OFRBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtils extends PermissionHelper {
    public interface PermissionCallback extends PermissionHelper.PermissionListener {

        /**
         * Starts or repeats the request; onSettingsReturn calls it after the settings screen
         * closes.
         */
        void requestPermission();
    }

    private static void logPermissionDenied(final OFRBaseActivity activity, @NonNull final String perm) {
        // Only permissions for which DeviceInfo gives a non-empty description are logged, with
        // that description as the category.
        String desc = DeviceInfo.getPermissionDesc(perm);
        if (!TextUtils.isEmpty(desc)) {
            Analytics.trackWithExtras(activity, activity.getPageName(), "privileges_noasking", new HashMap<String, String>() {{
                put("category", desc);
            }});
        }
    }

    public static Boolean hasPermissions(@NonNull Activity activity, @NonNull String... perms) {
        // Returns true only when getDeniedPermissions finds none of perms denied.
        String[] deniedPermissions = PermissionHelper.getDeniedPermissions(activity.getApplicationContext(), perms);
        if (deniedPermissions.length > 0)
            return false;
        else
            return true;
    }

    public static void onSettingsReturn(Activity context, int requestCode, PermissionCallback callback) {
        // context is unused; only the request code decides.
        if (requestCode == 1234) {
            // Back from the app settings screen: ask again
            callback.requestPermission();
        }
    }

    private static void showSettingsDialog(final OFRBaseActivity activity, final String tip, final int requestCode, final PermissionHelper.PermissionListener callback, @NonNull final String... perms) {
        // Checked again before showing the dialog, because the user may have granted them
        // meanwhile. With none left denied, it reports a grant instead.
        String[] deniedPermissions = PermissionHelper.getDeniedPermissions(activity.getApplicationContext(), perms);
        if (deniedPermissions.length > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final Dialog dialog = builder.setTitle(activity.getString(R.string.permission_help))
                    .setMessage(tip)
                    .setNegativeButton(activity.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only logs and closes, and no callback runs. Touching outside
                            // the dialog also closes it silently.
                            Analytics.track(activity, activity.getPageName(), "privileges_cancel");
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(activity.getString(R.string.permission_button), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            // Started on the activity under 1234, which its onActivityResult
                            // passes to onSettingsReturn.
                            activity.startActivityForResult(intent, 1234);
                            Analytics.track(activity, activity.getPageName(), "privileges_toset");
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            callback.onPermissionsGranted(requestCode, perms);
        }

    }

    public static void requestPermissionsIfNeeded(Activity activity, int requestCode, PermissionHelper.PermissionListener callback, @NonNull String... perms) {
        // Only the denied subset goes to the system dialog. A grant without asking runs
        // synchronously inside this call and reports the full perms list.
        String[] deniedPermissions = PermissionHelper.getDeniedPermissions(activity.getApplicationContext(), perms);
        if (deniedPermissions.length > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
        } else {
            callback.onPermissionsGranted(requestCode, perms);
        }
    }

    public static void handlePermissionResult(final OFRBaseActivity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, PermissionCallback callback, String message, boolean showSettting) {
        int denyPermission = 0;
        List<String> noPermissions = new ArrayList<>();
        int i = 0;
        // Assumes grantResults has one entry per permission, matched by index.
        for (String p : permissions) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                noPermissions.add(p);
            }
            i++;
        }

        // Nothing denied: report a grant and skip the rationale checks. An interrupted request
        // has no results and goes on to the base helper, which reports a denial.
        if (noPermissions.isEmpty() && grantResults.length > 0) {
            callback.onPermissionsGranted(requestCode, permissions);
            return;
        }

        // Example: if the first of two permissions is denied and may not be asked again, and the
        // second is denied but may be, the first adds 1, the loop breaks at the second, and the
        // settings dialog follows. In the reverse order the loop breaks at once with a count of 0,
        // and dispatchResult handles it.
        for (int ii = 0; ii < grantResults.length; ii++) {
            boolean shouldShowRequestRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[ii]);
            if (grantResults[ii] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestRationale) {
                    denyPermission++;
                    // Denied with "don't ask again": only the settings screen can grant it now
                    logPermissionDenied(activity, permissions[ii]);

                } else {
                    // Stop counting at the first permission that may still be asked for
                    break;
                }
            }
        }

        if (denyPermission > 0) {
            if (showSettting) {
                // All permissions, not just the denied ones, are passed on; the dialog filters
                // them again.
                showSettingsDialog(activity, message, requestCode, callback, permissions);
                return;
            }
            // Without the settings dialog, the current state decides: any permission still denied
            // reports a denial, otherwise a grant.
            String[] permiString = PermissionHelper.getDeniedPermissions(activity.getApplicationContext(), permissions);
            if (permiString.length > 0) {
                callback.onPermissionsDenied(requestCode, permissions);
                return;
            }
            callback.onPermissionsGranted(requestCode, permissions);
            return;
        }
        // Denials that the system may still ask about, and empty results, are left to the base
        // helper.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, callback);

    }
}
