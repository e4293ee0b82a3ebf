/*
 * Handles a DownloadManager broadcast by comparing the download id in the intent with the id kept
 * in the app's preferences. When they match and the download has a file, it starts an ACTION_VIEW
 * activity on that file, typed as an APK so it can be installed.
 */
package com.evtetec.apkInstall;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.storage.PrefsMigration;

public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(
                Context.DOWNLOAD_SERVICE);

        // A missing extra yields -1, and that -1 is still compared against the stored id.
        long completeDownloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        long downloadId=PrefsMigration.getAppPrefs().getDownloadId(context);
        if (completeDownloadId==downloadId) {
            // only the download this app started is installed
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = downloadManager.getUriForDownloadedFile(completeDownloadId);
            // a failed download has no file to install
            if (fileUri == null) {
                return;
            }
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // A receiver's context is not an Activity, and starting an activity from such a
            // context needs FLAG_ACTIVITY_NEW_TASK.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
        }
    }
}
