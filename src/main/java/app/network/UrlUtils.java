/*
 * String helpers for building URL pieces: UTF-8 form encoding of query pairs, appending an encoded
 * fragment, and turning '+' into "%20". WebUrls calls encodeSpaces last, after the query and
 * fragment are in place.
 */
package app.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UrlUtils {
    public static String appendFragment(String url, String fragment) {
        // A null or empty fragment leaves the url unchanged, with no '#'.
        if (TextUtils.isEmpty(fragment)) {
            return url;
        } else {
            StringBuilder builder = new StringBuilder(url);
            builder.append('#');

            try {
                // Form encoding turns spaces into '+', e.g. "a b" becomes "a+b", which
                // encodeSpaces later rewrites.
                builder.append(URLEncoder.encode(fragment, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // Drop the dangling '#'
                builder.deleteCharAt(builder.length() - 1);
                e.printStackTrace();
            }

            return builder.toString();
        }
    }

    public static String encodeSpaces(String url) {
        // Replaces every '+' in the whole string. A literal '+' inside an encoded value is already
        // "%2B", so it is not touched.
        return StringUtils.replace(url, "+", "%20");
    }

    public static String buildQueryString(LinkedHashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder builder = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null or empty value are dropped, key included.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    try {
                        String key = URLEncoder.encode(entry.getKey(), "utf-8");
                        String value = URLEncoder.encode(entry.getValue(), "utf-8");
                        // Each pair gets a leading '&' and the first one is stripped below, e.g.
                        // {a=1, b="", c=x y} gives "a=1&c=x+y".
                        builder.append('&');
                        builder.append(key);
                        builder.append('=');
                        builder.append(value);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            return StringUtils.removeStart(builder.toString(), "&");
        } else {
            // A null or empty map gives "".
            return "";
        }
    }
}
