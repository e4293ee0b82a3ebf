/*
 * Builds full URLs for the app's web pages. Most getters pick a production or test host by
 * matching the current API base URL, then pass host, path and parameters to buildUrl. buildUrl
 * adds login fields when asked, plus the "src" and "in_app" markers, and packs everything into an
 * AnalyticsEvent. resolveUrl and assembleUrl read that event back and join host, path, query and
 * fragment.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import analytics.event.AnalyticsEvent;
import app.device.AppInfo;
import com.evtetec.model.UserInfo;
import app.user.UserInfoStore;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class WebUrls {
    public static String getSkinUrl(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_version", AppInfo.getClientInfo().buildType);
        // The page path is already in the host string, so path is null and nothing is appended
        // after it.
        return buildUrl(context, "http://static.studyapp.example/skin/app/index.html", null, params, false);
    }

    public static String getAboutUsUrl(Context context) {
        // The path has no leading slash, and assembleUrl inserts one.
        return buildSimpleUrl(context, ApiHosts.getBaseUrl(context), "aboutus/protocol.html", false);
    }

    private static void checkRequest(AnalyticsEvent request) {
        if (request == null) {
            throw new NullPointerException("HttpUrlWrapper对象不能为空");
        }
    }

    public static String getSchoolContrastUrl(Context ctx) {
        return buildSimpleUrl(ctx, "https://m.studyapp.example", "/school/school_contrast.html", false);
    }

    public static String getCouponExplainUrl(Context ctx) {
        // Any base URL that is not the www or api production host picks the test account host,
        // including a custom domain saved in preferences.
        String accountHost = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "https://account.studyapp.example" : "https://account.test.studyapp.example";
        // true appends the user's uid and token to the query.
        return buildSimpleUrl(ctx, accountHost, "/user/couponExplain.html", true);
    }

    public static String getCouponUrl(Context ctx) {
        String accountHost = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "https://account.studyapp.example" : "https://account.test.studyapp.example";
        return buildSimpleUrl(ctx, accountHost, "/user/coupon.html", true);
    }

    public static String getChatUrl(Context ctx, String chatChannel) {
        return buildChatUrl(ctx, "https://chat.studyapp.example", "/im_client/", chatChannel, false);
    }

    private static String buildChatUrl(Context context, String host, String path, String channel, boolean needLoginInfo) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("web_plugin_id", "YOUR_WEB_PLUGIN_ID");
        params.put("agent_id", "YOUR_AGENT_ID");
        // An empty channel is left out of the query.
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        return buildUrl(context, host, path, params, needLoginInfo);
    }

    public static String getFeedbackUrl(Context ctx) {
        String accountHost = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "https://account.studyapp.example" : "https://account.test.studyapp.example";
        return buildSimpleUrl(ctx, accountHost, "/user/feedback.html", true);
    }

    /**
     * uri is the host and path the page path. A map passed in is changed in place. Query order
     * follows insertion order, e.g. uid, salt, src, in_app.
     */
    private static String buildUrl(Context context, String uri, String path, LinkedHashMap<String, String> param, boolean needLoginInfo) {
        if (param == null) {
            param = new LinkedHashMap<>();
        }

        if (needLoginInfo) {
            UserInfo userInfo = UserInfoStore.getUserInfo(context);
            // The login token goes out under the parameter name "salt".
            param.put("uid", userInfo.uid);
            param.put("salt", userInfo.token);
        }

        // Put after the login fields, so src comes later in the query and replaces any src the
        // caller already supplied.
        param.put("src", AppInfo.getChannelInfo().srcChannelNumber);
        param.put("in_app", "1");

        // eventId carries the host and eventLabel the path. instant and debug are false, so
        // resolveUrl adds no device or user fields.
        AnalyticsEvent request = new AnalyticsEvent.Builder()
                .setEventId(uri)
                .setEventLabel(path)
                .setParams(param)
                .setInstant(false)
                .setDebug(false)
                .build();
        return resolveUrl(context, request);
    }

    private static String buildSimpleUrl(
            Context context, String uri, String path, boolean needLoginInfo
    ) {
        return buildUrl(context, uri, path, null, needLoginInfo);
    }

    public static String resolveUrl(Context ctx, AnalyticsEvent request) {
        // A null request throws NullPointerException before any field is read.
        checkRequest(request);
        // Gives the puts below a map to write into.
        if (request.params == null) {
            request.params = new LinkedHashMap<>();
        }

        // Debug requests add uid and token, unlike buildUrl, which names the token "salt".
        if (request.debug) {
            UserInfo u = UserInfoStore.getUserInfo(ctx);
            request.params.put("uid", u.uid);
            request.params.put("token", u.token);
        }

        // Instant requests add client, device and channel fields. pageName is sent as
        // "apiversion".
        if (request.instant) {
            request.params.put("appver", AppInfo.getClientInfo().buildType);
            request.params.put("apiversion", request.pageName);
            request.params.put("ua", AppInfo.getDeviceKey());
            request.params.put("uuid", AppInfo.getDeviceId());
            request.params.put("src", AppInfo.getChannelInfo().srcChannelNumber);
            request.params.put("from", AppInfo.getChannelInfo().fromChannelNumber);
        }

        return assembleUrl(request.eventId, request.eventLabel, request.params, request.source);
    }

    private static String assembleUrl(String path, String baseUrl, LinkedHashMap<String, String> params, String anchor) {
        StringBuilder urlBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(path)) {
            // A trailing slash is dropped so exactly one slash joins host and path.
            urlBuilder.append(StringUtils.removeEnd(path, "/"));
        }

        if (!TextUtils.isEmpty(baseUrl)) {
            // A slash is added only when the path lacks one, so "/user/coupon.html" and
            // "aboutus/privacy.html" both join cleanly.
            if (!StringUtils.startsWith(baseUrl, "/")) {
                urlBuilder.append('/');
            }

            urlBuilder.append(baseUrl);
        }

        if (params != null && params.size() > 0) {
            String wrapQuery = UrlUtils.buildQueryString(params);
            // The query can come back empty when every value was empty, and then no '?' is added.
            if (!TextUtils.isEmpty(wrapQuery)) {
                urlBuilder.append('?');
                urlBuilder.append(wrapQuery);
            }
        }

        // The fragment is added before spaces are encoded, so '+' in it becomes "%20" too.
        return UrlUtils.encodeSpaces(UrlUtils.appendFragment(urlBuilder.toString(), anchor));
    }

    public static String getShareUrl(Context ctx) {
        String domain = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "http://m.studyapp.example" : "http://m.test.studyapp.example";
        return buildUrl(ctx, domain, "/event/appshare/index.html", null, false);
    }

    public static boolean isProductionHost(String domain) {
        return Pattern.compile("^https?://((www)|(api)).studyapp.example").matcher(domain).find();
    }

    public static String getMaterialListUrl(Context ctx) {
        String domain = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "http://m.studyapp.example" : "http://m.test.studyapp.example";
        return buildUrl(ctx, domain, "/knowledge/material_list.html", null, false);
    }

    public static String getEventUrl(Context ctx) {
        String domain = isProductionHost(ApiHosts.getBaseUrl(ctx)) ? "http://event.studyapp.example" : "http://event.test.studyapp.example";
        return buildSimpleUrl(ctx, domain, "/app/index.html", false);
    }

    public static String getOrdersUrl(Context context) {
        String domain = isProductionHost(ApiHosts.getBaseUrl(context)) ? "https://m.studyapp.example" : "https://m.test.studyapp.example";
        // The orders page needs login, so uid and token are appended.
        return buildSimpleUrl(context, domain, "/mall/orders/all", true);
    }

    public static String getPrivacyUrl(Context context) {
        return buildSimpleUrl(context, ApiHosts.getBaseUrl(context), "aboutus/privacy.html", false);
    }

    public static String getServerUrl(Context context) {
        return buildSimpleUrl(context, ApiHosts.getBaseUrl(context), "/aboutus/server.html", false);
    }
}
