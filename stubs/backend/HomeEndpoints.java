// Stand-in backend for tests and the start command: the home screen (countries, bottom bar, unread counts).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed "home": countries (WishCountry), bottom_navigation (BottomNavigation), counts {uid:
 * {mail_all, mail_unread, sys_unread}}, subscribe_banners (Banner list answered to a WeChat
 * subscription, optional). The favourite-school count comes from the favourites kept by
 * FavoriteEndpoints; the subscriptions received are kept in state "home.subscriptions".
 */
final class HomeEndpoints implements Endpoints {

    static JsonObject home(Store store) {
        JsonElement e = store.seed("home");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    @Override
    public void register(StubServer server) {
        // List<WishCountry>, the countries a user may choose as intention country.
        server.route("GET", "/mobile/schoolv2/countries", req -> {
            JsonElement countries = home(req.store()).get("countries");
            return countries != null ? countries.deepCopy() : new JsonArray();
        });

        // BottomNavigation; need_load_icon false keeps the bundled icons.
        server.route("GET", "/mobile/cell/bottom_navigation", req -> {
            JsonElement nav = home(req.store()).get("bottom_navigation");
            return nav != null ? nav.deepCopy() : new JsonObject();
        });

        // DeviceCount of the signed-in user.
        server.route("GET", "/mobile/device/my/counts", req -> {
            Store.User u = req.requireUser();
            JsonElement counts = home(req.store()).get("counts");
            JsonObject mine = counts != null && counts.getAsJsonObject().has(u.uid)
                    ? counts.getAsJsonObject().getAsJsonObject(u.uid) : new JsonObject();
            JsonObject data = new JsonObject();
            JsonObject mail = new JsonObject();
            mail.addProperty("all", ServiceEndpoints.allMails(req.store(), u.uid));
            mail.addProperty("unread", ServiceEndpoints.unreadMails(req.store(), u.uid));
            data.add("mail", mail);
            JsonObject message = new JsonObject();
            message.addProperty("sys_unread", ServiceEndpoints.unreadSysMsgs(req.store(), u.uid));
            data.add("message", message);
            JsonObject wish = new JsonObject();
            wish.addProperty("school", FavoriteEndpoints.schoolFavorites(req.store(), u.uid).size());
            data.add("wish", wish);
            JsonObject apply = new JsonObject();
            apply.addProperty("offer", 0);
            apply.addProperty("send", 0);
            apply.addProperty("unsend", 0);
            data.add("apply", apply);
            return data;
        });

        // The result of a WeChat subscription; answered with the banners to show, if any.
        server.route("POST", "/mobile/push/subscribemsg_template", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            List<String> subscriptions = req.store().state("home.subscriptions", ArrayList::new);
            synchronized (subscriptions) {
                subscriptions.add(u.uid + ":" + (body != null && body.has("template_id") ? body.get("template_id").getAsString() : ""));
            }
            JsonElement banners = home(req.store()).get("subscribe_banners");
            return banners != null ? banners.deepCopy() : new JsonArray();
        });
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }
}
