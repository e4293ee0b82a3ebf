// Stand-in backend for tests and the start command: the "me" page's banner and Bugly's reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed "me_banners": [{pic_url, task, audience, start, end}]. The "me" page shows the first banner
 * of the list it gets, so the order of the seed is the order of preference. audience "vip" goes to
 * users holding a VIP level, "member" to signed-in users without one, "all" (or none) to everyone;
 * start/end (epoch ms, optional) bound when a banner is live on the store's clock. The web pages
 * themselves are served by FileEndpoints (seed "pages").
 * <p>
 * POST /bugly takes what the Bugly SDK sends once it is pointed here (CrashReport.setServerUrl):
 * crash reports and upgrade checks, in Bugly's own binary form. They are counted in state
 * "web.bugly_reports" and answered with an empty body, which an upgrade check takes as "no newer
 * version".
 */
final class WebEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        // List<Banner{pic_url,task}>: the banners live now for this user, best first.
        server.route("GET", "/mobile/schoolv2/my_ischool_banner", req -> {
            Store.User u = req.user();
            long now = req.store().now();
            JsonArray list = new JsonArray();
            JsonElement banners = req.store().seed("me_banners");
            if (banners == null || !banners.isJsonArray()) {
                return list;
            }
            for (JsonElement e : banners.getAsJsonArray()) {
                JsonObject b = e.getAsJsonObject();
                if (!live(b, now) || !forUser(b, u)) {
                    continue;
                }
                JsonObject banner = new JsonObject();
                banner.add("pic_url", b.get("pic_url").deepCopy());
                if (b.has("task")) {
                    banner.add("task", b.get("task").deepCopy());
                }
                list.add(banner);
            }
            return list;
        });

        server.route("POST", "/bugly", req -> {
            List<Integer> reports = req.store().state("web.bugly_reports", ArrayList::new);
            synchronized (reports) {
                reports.add(req.bodyBytes().length);
            }
            return Reply.raw("application/octet-stream", new byte[0]);
        });
    }

    private static boolean live(JsonObject b, long now) {
        return (!b.has("start") || b.get("start").getAsLong() <= now)
                && (!b.has("end") || now < b.get("end").getAsLong());
    }

    private static boolean forUser(JsonObject b, Store.User u) {
        String audience = b.has("audience") ? b.get("audience").getAsString() : "all";
        switch (audience) {
            case "vip":
                return u != null && isVip(u);
            case "member":
                return u != null && !isVip(u);
            default:
                return true;
        }
    }

    private static boolean isVip(Store.User u) {
        for (JsonElement v : u.vips) {
            JsonObject vip = v.getAsJsonObject();
            if (vip.has("level") && vip.get("level").getAsInt() > 0) {
                return true;
            }
        }
        return u.vip > 0;
    }
}
