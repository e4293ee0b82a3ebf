/*
 * Chooses the API server base URL. A domain saved in app preferences wins, otherwise the
 * "official" entry of a fixed host table is used. setBaseUrl writes the same preference that
 * getBaseUrl reads.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.storage.PrefsMigration;

import java.util.HashMap;
import java.util.Map;

public class ApiHosts {
    private static final Map<String, String> hosts = new HashMap<>(3);
    private static final Map<String, String> imageHosts = new HashMap<>(1);

    static {
        hosts.put("official", "https://api.studyapp.example");
        hosts.put("pre", "https://api-pre.studyapp.example");
        hosts.put("test", "https://api-test.studyapp.example");
        imageHosts.put("img", "");
    }

    public static String getBaseUrl(Context ctx) {
        String baseUrl = PrefsMigration.getAppPrefs().getDomain(ctx);
        // A null or empty saved domain falls back, so a fresh install gets the official URL.
        return TextUtils.isEmpty(baseUrl) ? getHost("official") : baseUrl;
    }

    public static String getHost(String key) {
        // A key not in the table returns null.
        return hosts.get(key);
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        PrefsMigration.getAppPrefs().setDomain(context, baseUrl);
    }
}
