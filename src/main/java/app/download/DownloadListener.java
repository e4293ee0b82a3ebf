/*
 * Callbacks a download reports to; DownloadTask posts each one to the main thread through a
 * Handler. onConnected comes first for every start, onResumed right after it for a restart the
 * server continued, then onProgress, and finally one of onComplete, onError or onPaused.
 */
package app.download;

import androidx.annotation.NonNull;

/**
 * What a download reports, always on the main thread. Sizes are in bytes; a total of -1 means the
 * server sent no length.
 */
public abstract class DownloadListener {

    /**
     * The server answered; isResumable tells whether it continues from currentBytes.
     */
    protected abstract void onConnected(@NonNull DownloadTask downloadTask, @NonNull String connectUrl,
                                        boolean isResumable, int currentBytes, int totalSizeBytes);

    /**
     * Called at most every 200 ms while data flows and once more at the end; total is -1 when
     * unknown.
     */
    protected abstract void onProgress(@NonNull DownloadTask downloadTask, int current, int total);

    /**
     * The file is complete at the save path.
     */
    protected abstract void onComplete(@NonNull DownloadTask downloadTask);

    /**
     * Also called when the finished file cannot be moved to the save path.
     */
    protected abstract void onError(@NonNull DownloadTask downloadTask, @NonNull Throwable ex);

    /**
     * A paused download started again and the server continues from currentBytes.
     */
    protected abstract void onResumed(@NonNull DownloadTask downloadTask, int currentBytes, int totalSizeBytes);

    /**
     * The download was paused or cancelled; what was fetched so far stays for a resume unless it
     * was cancelled.
     */
    protected void onPaused(@NonNull DownloadTask downloadTask, int currentBytes, int totalSizeBytes) {
    }
}
