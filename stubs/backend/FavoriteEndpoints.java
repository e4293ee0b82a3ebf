// Stand-in backend for tests and the start command: the signed-in user's favourite articles and schools.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * /mobile/user/users/me/favorite/{news,schools}: GET pages the user's favourites, newest first
 * (size 10 unless given); POST body [{"news_id","type"}] / [{"school_id"}] adds; DELETE (the app's
 * batch removal, ids in the query) removes. Seed "favorites": {uid: {news: [news_id], schools:
 * [school_id]}}, oldest first. Schools are described from the seed's "search".schools.
 */
final class FavoriteEndpoints implements Endpoints {

    private static final String NEWS = "/mobile/user/users/me/favorite/news";
    private static final String SCHOOLS = "/mobile/user/users/me/favorite/schools";

    /** uid → news_id → type, in the order added. */
    static Map<String, String> newsFavorites(Store store, String uid) {
        Map<String, Map<String, String>> all = store.state("favorites.news", () -> {
            Map<String, Map<String, String>> map = new HashMap<>();
            JsonObject seeded = NewsEndpoints.obj(store.seed(), "favorites");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                if (!e.getValue().isJsonObject()) {
                    continue;
                }
                Map<String, String> mine = new LinkedHashMap<>();
                JsonElement news = e.getValue().getAsJsonObject().get("news");
                if (news != null) {
                    for (JsonElement id : news.getAsJsonArray()) {
                        JsonObject a = NewsEndpoints.article(store, id.getAsString());
                        mine.put(id.getAsString(), a != null && a.has("type") ? a.get("type").getAsString() : "op_info");
                    }
                }
                map.put(e.getKey(), mine);
            }
            return map;
        });
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }
    }

    /** How many users keep this article. */
    static int newsFavoriteCount(Store store, String newsId) {
        int n = 0;
        for (Store.User u : store.users()) {
            if (newsFavorites(store, u.uid).containsKey(newsId)) {
                n++;
            }
        }
        return n;
    }

    /** uid → school ids, in the order added. */
    static Set<Integer> schoolFavorites(Store store, String uid) {
        Map<String, Set<Integer>> all = store.state("favorites.schools", () -> {
            Map<String, Set<Integer>> map = new HashMap<>();
            JsonObject seeded = NewsEndpoints.obj(store.seed(), "favorites");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                if (!e.getValue().isJsonObject()) {
                    continue;
                }
                Set<Integer> mine = new LinkedHashSet<>();
                JsonElement schools = e.getValue().getAsJsonObject().get("schools");
                if (schools != null) {
                    for (JsonElement id : schools.getAsJsonArray()) {
                        mine.add(id.getAsInt());
                    }
                }
                map.put(e.getKey(), mine);
            }
            return map;
        });
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        }
    }

    @Override
    public void register(StubServer server) {
        server.route("GET", NEWS, req -> {
            Store.User u = req.requireUser();
            Map<String, String> mine = newsFavorites(req.store(), u.uid);
            List<String> ids;
            synchronized (mine) {
                ids = new ArrayList<>(mine.keySet());
            }
            Collections.reverse(ids);
            JsonArray list = new JsonArray();
            for (String id : NewsEndpoints.page(ids, NewsEndpoints.intParam(req, "page", 1), NewsEndpoints.intParam(req, "size", 10))) {
                JsonObject a = NewsEndpoints.article(req.store(), id);
                if (a != null) {
                    list.add(NewsEndpoints.model(req, a));
                } else {
                    JsonObject m = new JsonObject();
                    m.addProperty("news_id", id);
                    m.addProperty("type", mine.get(id));
                    m.addProperty("has_favorited", true);
                    list.add(m);
                }
            }
            return list;
        });

        server.route("POST", NEWS, req -> {
            Store.User u = req.requireUser();
            Map<String, String> mine = newsFavorites(req.store(), u.uid);
            for (JsonObject item : items(req)) {
                String id = NewsEndpoints.str(item, "news_id");
                if (id == null || id.isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMS, "缺少参数：news_id");
                }
                String type = NewsEndpoints.str(item, "type");
                synchronized (mine) {
                    mine.remove(id);
                    mine.put(id, type == null ? "" : type);
                }
            }
            return Reply.ok(null, "收藏成功");
        });

        server.route("DELETE", NEWS, req -> {
            Store.User u = req.requireUser();
            String id = req.required("news_id");
            Map<String, String> mine = newsFavorites(req.store(), u.uid);
            synchronized (mine) {
                mine.remove(id);
            }
            return Reply.ok(null, "已取消收藏");
        });

        server.route("GET", SCHOOLS, req -> {
            Store.User u = req.requireUser();
            Set<Integer> mine = schoolFavorites(req.store(), u.uid);
            List<Integer> ids;
            synchronized (mine) {
                ids = new ArrayList<>(mine);
            }
            Collections.reverse(ids);
            JsonArray list = new JsonArray();
            for (Integer id : NewsEndpoints.page(ids, NewsEndpoints.intParam(req, "page", 1), NewsEndpoints.intParam(req, "size", 10))) {
                list.add(SearchEndpoints.school(req.store(), id));
            }
            return list;
        });

        server.route("POST", SCHOOLS, req -> {
            Store.User u = req.requireUser();
            Set<Integer> mine = schoolFavorites(req.store(), u.uid);
            for (JsonObject item : items(req)) {
                String id = NewsEndpoints.str(item, "school_id");
                try {
                    int schoolId = Integer.parseInt(id);
                    synchronized (mine) {
                        mine.remove(schoolId);
                        mine.add(schoolId);
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    throw new ApiError(ApiError.BAD_PARAMS, "缺少参数：school_id");
                }
            }
            return Reply.ok(null, "收藏成功");
        });

        server.route("DELETE", SCHOOLS, req -> {
            Store.User u = req.requireUser();
            String id = req.required("school_id");
            Set<Integer> mine = schoolFavorites(req.store(), u.uid);
            try {
                mine.remove(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_PARAMS, "参数错误：school_id");
            }
            return Reply.ok(null, "已取消收藏");
        });
    }

    /** The JSON array the app posts ([{...}]), or one object. */
    private static List<JsonObject> items(Request req) {
        List<JsonObject> list = new ArrayList<>();
        String body = req.body().trim();
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        list.add(item.getAsJsonObject());
                    }
                }
            } else if (e.isJsonObject()) {
                list.add(e.getAsJsonObject());
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        if (list.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMS, "缺少收藏内容");
        }
        return list;
    }
}
