// Stand-in backend for tests and the start command: the endpoints the app calls while it starts.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Start-up: device configuration, privacy text, the signed-out guide's banners, the signed-in
 * user's info, and device registration for push.
 */
final class BootEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        // Configuration{versions, stats, join_wx_group, wx_group_avatars, offer_show, share, remark, ...}
        server.route("GET", "/mobile/device/configuration", req -> {
            JsonElement c = req.store().seedCopy("configuration");
            return c != null ? c : new JsonObject();
        });

        // PrivacyInfo{title, title1, title2, content(HTML)}; flagged authenticated but called before sign-in.
        server.route("GET", "/mobile/device/getPrivacyInfo", req -> {
            JsonElement p = req.store().seedCopy("privacy");
            if (p == null) {
                throw new ApiError(ApiError.NOT_FOUND, "暂无隐私政策");
            }
            return p;
        });

        // List<Banner{pic_url, task}> of the signed-out guide.
        server.route("GET", "/mobile/cell/startup_screen", req -> {
            JsonElement b = req.store().seedCopy("startup_screen");
            return b != null ? b : new JsonArray();
        });

        // UserInfo of the token's user; 41101 when uid+token name no live session.
        server.route("GET", "/mobile/user/user_info", req -> {
            Store.User u = req.requireUser();
            return req.store().userInfo(u, req.token(), true);
        });

        // Body: uuid, uid, gt_client_id, mi_reg_id, device_type, topic, app_id, app_version,
        // as JSON or as a=b&c=d. Registers or updates the device by uuid.
        Handler devices = req -> {
            JsonObject fields = new JsonObject();
            JsonObject json = req.json();
            if (json != null) {
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        fields.addProperty(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                for (Map.Entry<String, String> e : Request.parseForm(req.body()).entrySet()) {
                    fields.addProperty(e.getKey(), e.getValue());
                }
            }
            String uuid = fields.has("uuid") ? fields.get("uuid").getAsString().trim() : req.query("uuid");
            if (uuid == null || uuid.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少设备标识 uuid");
            }
            fields.addProperty("uuid", uuid);
            String uid = fields.has("uid") ? fields.get("uid").getAsString() : null;
            if (uid != null && !uid.isEmpty() && req.store().user(uid) == null) {
                fields.remove("uid");
            }
            JsonObject d = req.store().saveDevice(fields);
            JsonObject data = new JsonObject();
            data.addProperty("uuid", d.get("uuid").getAsString());
            return Reply.ok(data, "设备已登记");
        };
        server.route("PUT", "/mobile/device/devices", devices);
        server.route("POST", "/mobile/device/devices", devices);
    }
}
