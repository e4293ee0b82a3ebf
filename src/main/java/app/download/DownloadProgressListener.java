/*
 * Gives every abstract DownloadListener callback an empty body, so a subclass overrides only the
 * ones it needs, for example just onProgress and onComplete.
 */
package app.download;

import androidx.annotation.NonNull;

/**
 * A DownloadListener whose callbacks do nothing; override the ones of interest.
 */
public abstract class DownloadProgressListener extends DownloadListener {

    @Override
    protected void onConnected(@NonNull DownloadTask downloadTask, @NonNull String connectUrl, boolean isResumable,
                               int currentBytes, int totalSizeBytes) {
    }

    @Override
    protected void onProgress(@NonNull DownloadTask downloadTask, int current, int total) {
    }

    @Override
    protected void onComplete(@NonNull DownloadTask downloadTask) {
    }

    @Override
    protected void onError(@NonNull DownloadTask downloadTask, @NonNull Throwable ex) {
    }

    @Override
    protected void onResumed(@NonNull DownloadTask downloadTask, int currentBytes, int totalSizeBytes) {
    }
}
