/*
 * Opens an attachment in an external viewer, and downloads it first when there is no local copy.
 * fetchAttachment gets a per-user storage path from prepareFile. If that file exists it goes
 * straight to openFile; otherwise startDownload shows a progress dialog and starts a download task
 * whose listener updates the dialog and calls openFile on completion. The progressDialog and
 * downloadTask fields are shared by these steps and by the dialog callbacks, so one opener drives
 * one dialog and holds only the most recent task, which is the one cancelDownload acts on.
 */
package app.attachment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.evtetec.model.file.FileModel;
import com.evtetec.offer.R;

import app.user.UserInfoStore;

import java.io.File;
import java.io.IOException;

import app.util.FileStorage;
import app.util.ToastUtil;

import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.DownloadProgressListener;
import app.download.DownloadTask;

public class AttachmentOpener {
    private ProgressDialog progressDialog;
    private DownloadTask downloadTask;

    /**
     * Builds the local file for an attachment under the "attachment" storage directory. A
     * non-empty section name becomes a prefix joined by an underscore, and a non-empty username is
     * prepended using FileStorage.SEPARATOR. For user u1, section s and name a.pdf, the path is
     * root + SEPARATOR + u1 + SEPARATOR + s_a.pdf. The file is returned whether or not it exists
     * yet.
     */
    private static File prepareFile(@NonNull Context context, @Nullable String sectionSubDirName, String fileName) throws IOException, IllegalAccessException {
        TextUtils.isEmpty(fileName);

        String rootPath = FileStorage.getDirectory("attachment").getAbsolutePath();

        String uname = UserInfoStore.getUserInfo(context).username;

        if (!TextUtils.isEmpty(sectionSubDirName)) {
            fileName = sectionSubDirName + "_" + fileName;
        }
        if (!TextUtils.isEmpty(uname)) {
            fileName = uname + FileStorage.SEPARATOR + fileName;
        }

        String path = rootPath + FileStorage.SEPARATOR + fileName;

        File file = new File(path);

        // Comparing canonical paths makes a name that resolves outside the attachment root, such
        // as one containing "../x", fail here with an IOException instead of being written
        // elsewhere. Appending the separator stops a sibling directory whose name only starts with
        // the root's name from passing the check.
        String rootCanonical = new File(rootPath).getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(rootCanonical + File.separator)) {
            throw new IOException("Invalid attachment name: " + fileName);
        }

        // Creating missing parent directories lets the download write straight to the returned
        // path; the result of mkdirs is not checked.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        return file;
    }

    /**
     * Prepares the target file, then configures and shows the shared dialog, then starts a
     * download that saves to that file. An IOException or IllegalAccessException from path
     * preparation is shown as a toast, and no download starts.
     */
    private void startDownload(@NonNull Context context, FileModel file, @Nullable String sectionSubDirName, DownloadListener downloadListener) {
        try {
            File storageFile = prepareFile(context, sectionSubDirName, file.name);

            // The dialog is created once and reused, so later downloads only reset its title,
            // progress and listeners.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context, R.style.FileLoadingDialog);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
            progressDialog.setTitle(storageFile.getName());
            progressDialog.setProgress(0);
            // With a null click listener, the negative button simply dismisses the dialog, which
            // reaches the dismiss listener below.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.action_cancel), (DialogInterface.OnClickListener) null);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (downloadTask == null) return;
                    downloadTask.pause();
                }
            });
            // Pauses rather than cancels, so the task and its partial file remain. This listener
            // also runs when the download callbacks dismiss the dialog on completion or error.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (downloadTask == null) return;
                    downloadTask.pause();
                }
            });


            progressDialog.show();

            // The download request carries a Cookie header built from the URL's "sid" query
            // parameter.
            Uri uri = Uri.parse(file.file_url);

            String sid = uri.getQueryParameter("sid");

            // Replaces the field, so cancelDownload and the dialog listeners act only on the
            // newest task.
            downloadTask = DownloadManager.getInstance().newTask(file.file_url)
                    .setSavePath(storageFile.getAbsolutePath())
                    .setListener(downloadListener)
                    .addHeader("Cookie", "Coremail.sid=" + sid);
            downloadTask.start();
        } catch (IOException | IllegalAccessException e) {
            ToastUtil.show(context, e.getMessage());
        }
    }


    /**
     * Hands the file to whichever app handles ACTION_VIEW for its MIME type. The file is exposed
     * through a FileProvider content URI with a temporary read grant, and NEW_TASK lets a
     * non-Activity context start the viewer. If no app matches, a toast is shown instead.
     */
    private void openFile(@NonNull Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        // The authority must match the FileProvider declared in the manifest, and the file must
        // lie under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.evtetec.offer.fileprovider", file);
        String type = context.getContentResolver().getType(uri);

        intent.setDataAndType(uri, type);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, R.string.not_found_open_tool);
        }

    }

    /**
     * Cancels the latest task by id through the download manager. Does nothing if no download was
     * started, and leaves the dialog as it is.
     */
    public void cancelDownload() {
        if (downloadTask == null) return;
        DownloadManager.getInstance().cancel(downloadTask.getId());
    }

    /**
     * Opens the existing local copy, or downloads the file and opens it when the download
     * completes. Path errors are shown as a toast.
     */
    public void fetchAttachment(@NonNull Context context, FileModel file, @Nullable String sectionSubDirName) {
        try {
            final File toBeOpen = prepareFile(context, sectionSubDirName, file.name);

            if (toBeOpen.exists()) {
                openFile(context, toBeOpen);
            } else {
                // The progress callbacks copy the task's byte counts into the dialog, with max as
                // the total size and progress as the bytes so far. The message shows getSpeed()
                // with a KB/s suffix, for example 120KB/s.
                startDownload(context, file, sectionSubDirName, new DownloadProgressListener() {
                    @Override
                    protected void onConnected(@NonNull DownloadTask downloadTask, @NonNull String connectUrl, boolean isResumable, int currentBytes, int totalSizeBytes) {
                        super.onConnected(downloadTask, connectUrl, isResumable, currentBytes, totalSizeBytes);
                        progressDialog.setMax(totalSizeBytes);
                        progressDialog.setProgress(currentBytes);
                        progressDialog.setMessage(String.format("%dKB/s", downloadTask.getSpeed()));

                    }

                    // On error the partial file is deleted. The next fetchAttachment call checks
                    // only exists(), so it downloads again instead of opening an incomplete file.
                    @Override
                    protected void onError(@NonNull DownloadTask downloadTask, @NonNull Throwable ex) {
                        super.onError(downloadTask, ex);
                        toBeOpen.delete();
                        progressDialog.dismiss();
                        ToastUtil.show(context, ex.getMessage());

                    }

                    // Completion closes the dialog and opens the saved file, which lies at the
                    // same path the task was told to save to.
                    @Override
                    protected void onComplete(@NonNull DownloadTask downloadTask) {
                        super.onComplete(downloadTask);
                        progressDialog.dismiss();
                        openFile(context, toBeOpen);
                    }

                    @Override
                    protected void onProgress(@NonNull DownloadTask downloadTask, int current, int total) {
                        super.onProgress(downloadTask, current, total);
                        progressDialog.setMax(total);
                        progressDialog.setProgress(current);
                        progressDialog.setMessage(String.format("%dKB/s", downloadTask.getSpeed()));
                        toBeOpen.delete();
                    }

                    @Override
                    protected void onResumed(@NonNull DownloadTask downloadTask, int currentBytes, int totalSizeBytes) {
                        super.onResumed(downloadTask, currentBytes, totalSizeBytes);
                        progressDialog.setMax(totalSizeBytes);
                        progressDialog.setProgress(currentBytes);
                        progressDialog.setMessage(String.format("%dKB/s", downloadTask.getSpeed()));
                    }
                });
            }
        } catch (IOException | IllegalAccessException e) {
            ToastUtil.show(context, e.getMessage());
        }
    }
}
