/*
 * Sends app start and stop analytics events through Analytics under a fixed app identifier,
 * tagging each start with a category.
 */
package app.monitor;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

class StatisticsReporter {

  private static void sendEvent(Context context, String event, Map<String, String> extras) {
    Analytics.trackWithExtras(context, "com.acme.app", event, extras);
  }

  /**
   * The fixed category direct_call_up marks a return to foreground that came with no call-up
   * category.
   */
  public static void reportDirectCallUp(Context context) {
    StatisticsReporter.sendEvent(context, "app_start", new HashMap<String, String>() {{
      put("category", "direct_call_up");
    }});
  }

  public static void reportCallUp(Context context, final String category) {
    StatisticsReporter.sendEvent(context, "app_start", new HashMap<String, String>() {{
      put("category", category);
    }});
  }

  public static void reportAppStop(Context context) {
    StatisticsReporter.sendEvent(context, "app_stop", null);
  }
}
