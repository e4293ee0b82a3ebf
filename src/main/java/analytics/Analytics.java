/*
 * Records usage events and uploads them in batches. trackWithExtras turns an event into a JSON
 * object on the caller's thread, then a single worker thread stores it through DbAdapter and, when
 * a threshold is met, calls send, which pulls a batch, posts it to the configured URL and deletes
 * the batch only on a 2xx answer. init must run first; until then track calls are dropped.
 * Settings holds the URL and thresholds that loadSettings copies from the device configuration.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.evtetec.model.Configuration;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage.PrefsMigration;
import net.HttpManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 自有埋点：事件先写入 SQLite（DbAdapter），攒够 maxCount 条或距上次发送超过 maxSeconds 秒时，
 * 在后台线程按批 POST 到配置下发的地址，发送成功后再从数据库删除。
 */
public final class Analytics {
    private static final String LOGTAG = "ExampleBI.Analytics";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * One thread runs every insert and send, so they never overlap and a batch is pulled only
     * after the inserts queued before it.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static volatile DbAdapter dbAdapter;
    private static volatile Context appContext;
    /**
     * Set when a batch is pulled, and at class initialization, so the first time-based send counts
     * from when the class was first used.
     */
    private static long lastSendTime = System.currentTimeMillis();

    private Analytics() {
    }

    /**
     * 上报参数：地址、发送阀值（条数）、发送间隔（秒），来自 Configuration.stats。
     */
    public static class Settings {
        private static volatile String url;
        /**
         * Defaults used until loadSettings finds positive values in the configuration; url stays
         * null until then, and send does nothing without it, so events keep piling up in the
         * database.
         */
        private static volatile int maxCount = 20;
        private static volatile int maxSeconds = 60;
        private static volatile boolean debug;

        public static String getUrl() {
            return url;
        }

        public static int getMaxCount() {
            return maxCount;
        }

        public static int getMaxSeconds() {
            return maxSeconds;
        }

        public static boolean isDebug() {
            return debug;
        }

        /**
         * In debug mode every event is sent at once.
         */
        public static void setDebug(boolean debug) {
            Settings.debug = debug;
        }
    }

    public static void init(Context context) {
        // Checked twice around the lock so concurrent first calls create a single DbAdapter; later
        // calls skip the lock but still reload the settings below.
        if (dbAdapter == null) {
            synchronized (Analytics.class) {
                if (dbAdapter == null) {
                    appContext = context.getApplicationContext();
                    dbAdapter = new DbAdapter(appContext);
                }
            }
        }
        loadSettings(context);
    }

    /**
     * Reads the upload settings from the stored device configuration; missing values keep the
     * current ones.
     */
    public static void loadSettings(Context context) {
        Configuration configuration = PrefsMigration.getAppPrefs().getDeviceConfiguration(context);
        if (configuration == null || configuration.stats == null) {
            return;
        }
        if (!TextUtils.isEmpty(configuration.stats.url)) {
            Settings.url = configuration.stats.url;
        }
        // Zero or negative counts and intervals are ignored rather than applied, so a threshold
        // can never drop to zero this way.
        if (configuration.stats.max_count > 0) {
            Settings.maxCount = configuration.stats.max_count;
        }
        if (configuration.stats.max_seconds > 0) {
            Settings.maxSeconds = configuration.stats.max_seconds;
        }
    }

    public static void track(Context context, String pageName, String eventId) {
        trackWithExtras(context, pageName, eventId, null);
    }

    /**
     * Nothing is recorded before init or without an event id.
     */
    public static void trackWithExtras(Context context, String pageName, String eventId, Map<String, String> extras) {
        // Read once into a local so the check and the worker use the same adapter.
        final DbAdapter adapter = dbAdapter;
        if (context == null || adapter == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            event.put("event_id", eventId);
            event.put("page_name", pageName == null ? "" : pageName);
            event.put("time", System.currentTimeMillis());
            JSONObject params = new JSONObject();
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    // A null key makes put throw JSONException, which drops the whole event below;
                    // a null value leaves the key out of params.
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            event.put("params", params);
        } catch (JSONException e) {
            return;
        }
        if (Settings.isDebug()) {
            Log.d(LOGTAG, event.toString());
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                DbAdapter.WriteResult result = adapter.insert(event, DbAdapter.EventTable.EVENTS);
                // Sends when the insert reported status 0 and either debug mode is on, the stored
                // row count has reached maxCount, or maxSeconds have passed since the last pull.
                // Example: with maxCount 20 and maxSeconds 60, the 20th stored row sends at once,
                // and otherwise the first event 60000 ms after the last pull does.
                if (result.status == 0 && (Settings.isDebug() || result.rowCount >= Settings.getMaxCount()
                        || System.currentTimeMillis() - lastSendTime >= Settings.getMaxSeconds() * 1000L)) {
                    send(adapter);
                }
            }
        });
    }

    /**
     * Runs on the worker thread: posts one batch and deletes it once the server answered 2xx.
     */
    private static void send(final DbAdapter adapter) {
        final String url = Settings.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // At most maxCount events per call; records.first is what deleteSent is later given and
        // records.second is the request body.
        final Pair<String, String> records = adapter.pullRecords(DbAdapter.EventTable.EVENTS, Settings.getMaxCount());
        if (records == null) {
            return;
        }
        // Stamped before the post, so a failed upload still resets the interval; its rows stay
        // stored and are pulled again by a later send.
        lastSendTime = System.currentTimeMillis();
        try {
            HttpManager.getInstance().postSync(appContext, url, RequestBody.create(JSON_TYPE, records.second), null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.w(LOGTAG, "Could not send events", e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        adapter.deleteSent(records.first, DbAdapter.EventTable.EVENTS);
                    }
                    // Closed whether or not the answer was 2xx, after the rows are deleted.
                    response.close();
                }
            });
        } catch (RuntimeException e) {
            // The HTTP client is not ready yet (before consent); the events stay stored.
            Log.w(LOGTAG, "Could not send events", e);
        }
    }
}
