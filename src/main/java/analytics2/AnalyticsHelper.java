/*
 * Forwards page start/end calls and custom events to Umeng's MobclickAgent. Each call does nothing
 * unless UmengInitializer reports the SDK initialized and the page name or event id is non-empty.
 * The Activity overloads also return when the activity is null, though they never pass it on.
 * logEventData unpacks a TrackEvent into logEvent.
 */
package analytics2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import sdk.init.UmengInitializer;

import event.TrackEvent;

public class AnalyticsHelper {

    ///////////////////////////////////////////////////////////////////////////
    // 友盟统计
    ///////////////////////////////////////////////////////////////////////////

    public static void startPage(Activity activity, String pageName) {
        // A null activity skips the call even though the page name alone would be enough for
        // MobclickAgent.
        if (activity == null) {
            return;
        }

        if (UmengInitializer.isInitialized() && !TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    public static void endPage(Activity activity, String pageName) {
        if (activity == null) {
            return;
        }

        if (UmengInitializer.isInitialized() && !TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public static void startPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        if (UmengInitializer.isInitialized()) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    public static void endPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        if (UmengInitializer.isInitialized()) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public static void logEventData(Context context, TrackEvent event) {
        // event must be non-null; its id and params go to logEvent unchanged, so the same checks
        // apply.
        logEvent(context, event.getEventId(), event.getParams());
    }

    public static void logEvent(Context context, String eventId, Map<String, String> params) {
        // params is passed through as given, including null; only context and eventId are checked.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }

        if (UmengInitializer.isInitialized()) {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }
}
