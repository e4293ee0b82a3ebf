// Stand-in backend for tests and the start command: push read reports.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads of push notifications, as the app reports them when one is opened. (Device registration
 * for push, /mobile/device/devices, is in BootEndpoints.)
 */
final class PushEndpoints implements Endpoints {

    /** The reads reported so far: {client_id, notify_id, uid}, oldest first. */
    static List<JsonObject> reads(Store store) {
        return store.state("push.reads", ArrayList::new);
    }

    @Override
    public void register(StubServer server) {
        // {client_id, notify_id}: the push notify_id was opened on the device client_id.
        server.route("POST", "/mobile/push/push_read", req -> {
            String notifyId = req.param("notify_id");
            if (notifyId == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少参数：notify_id");
            }
            JsonObject read = new JsonObject();
            read.addProperty("client_id", req.param("client_id"));
            read.addProperty("notify_id", notifyId);
            Store.User u = req.user();
            read.addProperty("uid", u != null ? u.uid : null);
            List<JsonObject> reads = reads(req.store());
            synchronized (reads) {
                reads.add(read);
            }
            return Reply.ok(null, "");
        });
    }
}
