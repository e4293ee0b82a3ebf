// Stand-in backend for tests and the start command: operations pop-ups, coupons seen, share posters and mini programs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The pop-up windows a user has not seen yet (each shows once), the named custom pop-ups, coupons
 * marked seen, the invite poster, a student's application story, and the mini-program lookup.
 * Seed: "pop" (windows, custom, abroad_experience), "share_app".
 */
final class PopEndpoints implements Endpoints {

    /** uid → coupon ids the user has seen. */
    static Map<String, Set<String>> couponsRead(Store store) {
        return store.state("pop.coupons_read", HashMap::new);
    }

    @Override
    public void register(StubServer server) {
        // PopWindowList{list[PopWindow{image,title,content,actions[Task]}]}: the windows this user
        // has not been shown; each is handed out once.
        server.route("GET", "/mobile/apply_enhance/get_popup_windows", req -> {
            Store.User u = req.requireUser();
            Map<String, Set<Integer>> shown = req.store().state("pop.windows_shown", HashMap::new);
            JsonArray list = new JsonArray();
            JsonElement windows = pop(req.store()).get("windows");
            synchronized (shown) {
                Set<Integer> mine = shown.computeIfAbsent(u.uid, k -> new HashSet<>());
                if (windows != null) {
                    JsonArray all = windows.getAsJsonArray();
                    for (int i = 0; i < all.size(); i++) {
                        if (mine.add(i)) {
                            list.add(all.get(i).deepCopy());
                        }
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // popup_name → List<PopWindowBean{type, data: Banner}>, empty for an unknown name.
        server.route("GET", "/mobile/apply_enhance/get_custom_popup_windows", req -> {
            String name = req.param("popup_name");
            JsonElement custom = pop(req.store()).get("custom");
            if (name != null && custom != null && custom.getAsJsonObject().has(name)) {
                return custom.getAsJsonObject().get(name).deepCopy();
            }
            return new JsonArray();
        });

        // {coupon_ids:[...]}: the coupons are marked seen for the user.
        server.route("POST", "/mobile/apply_enhance/coupon_read", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            if (body == null || !body.has("coupon_ids") || !body.get("coupon_ids").isJsonArray()) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少参数：coupon_ids");
            }
            Map<String, Set<String>> read = couponsRead(req.store());
            synchronized (read) {
                Set<String> mine = read.computeIfAbsent(u.uid, k -> new LinkedHashSet<>());
                for (JsonElement id : body.getAsJsonArray("coupon_ids")) {
                    mine.add(id.getAsString());
                }
            }
            return Reply.ok(null, "");
        });

        // ShareApp{share_map{share_pic, share_qr_code}}: the invite poster.
        server.route("GET", "/mobile/user/share_app", req -> {
            req.requireUser();
            JsonElement share = req.store().seedCopy("share_app");
            return share != null ? share : new JsonObject();
        });

        // order_type, order_id, case_uid → AbroadExperience{time_line[{event_date,event_name,logo}],
        // is_offer_received}; the seed's story of that case, else no data.
        server.route("GET", "/mobile/school/apply_case_detail", req -> {
            JsonElement stories = pop(req.store()).get("abroad_experience");
            String caseUid = req.param("case_uid");
            if (stories != null && caseUid != null && stories.getAsJsonObject().has(caseUid)) {
                return stories.getAsJsonObject().get(caseUid).deepCopy();
            }
            return Reply.ok(null, "暂无申请经历");
        });

        // user_name, path → Task.Params of the mini program to open.
        server.route("GET", "/mobile/easy/mini_program", req -> {
            String userName = req.required("user_name");
            JsonObject params = new JsonObject();
            params.addProperty("user_name", userName);
            params.addProperty("path", req.param("path"));
            params.addProperty("type", "0");
            return params;
        });
    }

    private static JsonObject pop(Store store) {
        JsonElement p = store.seed("pop");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
    }
}
