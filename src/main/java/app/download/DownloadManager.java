/*
 * Hands out DownloadTask objects with ids from 1 upward, all sharing one OkHttpClient, and keeps
 * them in a map until they finish or are cancelled. A task removes itself through finished; cancel
 * removes it here and then calls the task's cancel.
 */
package app.download;

import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Creates downloads and keeps the running ones by id, so they can be cancelled by id.
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    private final OkHttpClient client;

    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    private int nextId = 1;

    private DownloadManager() {
        // Shared by every task: 10 s to connect, 30 s between reads.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two callers never get the same id.
     */
    public synchronized DownloadTask newTask(String url) {
        DownloadTask task = new DownloadTask(this, nextId++, url);
        tasks.put(task.getId(), task);
        return task;
    }

    /**
     * Stops the download and removes what it fetched; an unknown id does nothing.
     */
    public void cancel(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
            tasks.remove(id);
        }
        // Cancelled after the lock is released, so the file deletion in cancel does not hold up
        // newTask or finished.
        if (task != null) {
            task.cancel();
        }
    }

    OkHttpClient getClient() {
        return client;
    }

    synchronized void finished(DownloadTask task) {
        tasks.remove(task.getId());
    }
}
