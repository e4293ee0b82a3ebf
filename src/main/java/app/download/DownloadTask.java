/*
 * Downloads one URL to a file on its own thread. start builds the request, with a Range header
 * when a temp file already exists, and hands a fresh Call to download, which streams the body into
 * the temp file, posts progress and speed, then moves the file into place; every listener callback
 * is posted to the main thread. pause and cancel stop the Call, which surfaces in download as an
 * IOException and becomes onPaused. The save path must be set before start, and the manager drops
 * the task once it completes or fails.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download. The data goes to savePath + ".temp" and is renamed to savePath when complete,
 * so a file at savePath is always whole. A paused task keeps the temp file and continues from its
 * end (with a Range request) when started again.
 */
public class DownloadTask {

    private static final String TEMP_SUFFIX = ".temp";
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final DownloadManager manager;
    private final int id;
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String savePath;
    private DownloadListener listener;

    /**
     * Non-null only while a transfer runs; start uses it to refuse a second transfer, and pause
     * cancels it.
     */
    private volatile Call call;
    private volatile boolean paused;
    private volatile boolean cancelled;
    /**
     * Written on the download thread and read from any thread, hence volatile.
     */
    private volatile int speed;
    /**
     * Tells a later start that it continues an earlier one, which decides whether onResumed may
     * fire.
     */
    private boolean started;

    DownloadTask(DownloadManager manager, int id, String url) {
        this.manager = manager;
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * KB/s over the last progress interval.
     */
    public int getSpeed() {
        return speed;
    }

    public DownloadTask setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * Starts, or continues after pause. Does nothing while running or after cancel.
     */
    public synchronized void start() {
        if (cancelled || call != null) {
            return;
        }
        final boolean resuming = started;
        started = true;
        paused = false;
        final File temp = new File(savePath + TEMP_SUFFIX);
        // Example: a 1000-byte temp file sends Range bytes=1000-; no temp file, or an empty one,
        // asks for the whole file.
        final long existing = temp.exists() ? temp.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (existing > 0) {
            builder.addHeader("Range", "bytes=" + existing + "-");
        }
        final Call current = manager.getClient().newCall(builder.build());
        call = current;
        // A new thread per start; the Call is executed on it synchronously.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(current, temp, existing, resuming);
            }
        }, "download-" + id).start();
    }

    /**
     * Stops the transfer and keeps what was fetched.
     */
    public void pause() {
        paused = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Package-private: reached through DownloadManager.cancel, which has already removed the task
     * from its map.
     */
    void cancel() {
        cancelled = true;
        pause();
        if (savePath != null) {
            new File(savePath + TEMP_SUFFIX).delete();
        }
    }

    private void download(Call current, File temp, long existing, boolean resuming) {
        long done = 0;
        long total = -1;
        try (Response response = current.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty response " + url);
            }
            // Appending needs both a 206 answer and existing bytes; a 200 answer means the server
            // sent the whole file, so done restarts at 0 and the temp file is overwritten below.
            boolean partial = response.code() == 206 && existing > 0;
            done = partial ? existing : 0;
            long length = body.contentLength();
            // Example: 1000 bytes on disk and a 206 with content length 4000 give done 1000 and
            // total 5000; a body of unknown length gives -1.
            total = length >= 0 ? done + length : -1;
            final int connectedBytes = (int) done;
            final int totalBytes = (int) total;
            // A first start that finds a leftover temp file reports isResumable in onConnected but
            // no onResumed.
            final boolean resumed = partial && resuming;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onConnected(DownloadTask.this, url, partial, connectedBytes, totalBytes);
                    if (resumed) {
                        listener.onResumed(DownloadTask.this, connectedBytes, totalBytes);
                    }
                }
            });
            File parent = temp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            byte[] buffer = new byte[8192];
            long lastTime = SystemClock.elapsedRealtime();
            long lastBytes = done;
            // The second FileOutputStream argument appends when partial and truncates otherwise.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, partial)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                        // Bytes since the last report, scaled to KB per second: 51200 bytes over
                        // 200 ms gives 51200 * 1000 / 1024 / 200 = 250.
                        speed = (int) ((done - lastBytes) * 1000 / 1024 / (now - lastTime));
                        lastTime = now;
                        lastBytes = done;
                        postProgress(done, total);
                    }
                }
            }
            // One last report, so the listener sees the final byte count even when the last read
            // fell inside an interval.
            postProgress(done, total);
            // Clears call and drops the task from the manager before the move runs, so a cancel by
            // id no longer reaches it.
            finish();
            // Moved into place on the main thread, after every progress callback posted above,
            // so a listener clearing the save path while in progress never removes the result.
            post(new Runnable() {
                @Override
                public void run() {
                    // Whatever is already at the save path is deleted, so the new file takes its
                    // place.
                    File target = new File(savePath);
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        if (listener != null) {
                            listener.onError(DownloadTask.this, new IOException("cannot move the download to " + savePath));
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onComplete(DownloadTask.this);
                    }
                }
            });
        } catch (final IOException e) {
            // Reached on a failed HTTP status, a missing body, a network error, or the stop caused
            // by pause or cancel; done and total hold what had been reached.
            finishAfterStop();
            final int doneBytes = (int) done;
            final int totalBytes = (int) total;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    // paused and cancelled are read when the callback runs, so a stop by pause or
                    // cancel reports onPaused rather than an error.
                    if (paused || cancelled) {
                        listener.onPaused(DownloadTask.this, doneBytes, totalBytes);
                    } else {
                        listener.onError(DownloadTask.this, e);
                    }
                }
            });
        }
    }

    private synchronized void finish() {
        call = null;
        manager.finished(this);
    }

    /**
     * A paused task stays known to the manager so it can still be cancelled by id.
     */
    private synchronized void finishAfterStop() {
        call = null;
        if (!paused) {
            manager.finished(this);
        }
    }

    private void postProgress(final long done, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(DownloadTask.this, (int) done, (int) total);
                }
            }
        });
    }

    /**
     * All callbacks go through one main-looper Handler, so they arrive in the order posted.
     */
    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
