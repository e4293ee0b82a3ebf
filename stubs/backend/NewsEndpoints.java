// Stand-in backend for tests and the start command: the discovery tab, news columns and articles, news videos and their comments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Seed "news": {found{country_id|"*": [DiscoveryModel]}, search_hint{country_id|"*": text},
 * headline{title, content}, ads[NewsCell ad_0], articles[NewsRecommendModel + country_id,
 * keys[category keys], tag_ids[]], columns{id: NewsColumnsModel}, advertising{page_index: [Banner]},
 * mini_program{...}, videos[NewsVideo], comments{video_id: [SchoolCommentInfo]}}.
 * <p>
 * Real work: headlines and column lists are filtered (country, category, tag) and paged; an
 * article carries the caller's favourite state and the live favourite count; comments are kept
 * per (event, type), newest first, paged by 20; likes are kept per user and counted.
 */
final class NewsEndpoints implements Endpoints {

    /** "event_id|type" → comments, newest first. */
    private static Map<String, List<JsonObject>> comments(Store store) {
        return store.state("news.comments", () -> {
            Map<String, List<JsonObject>> map = new HashMap<>();
            JsonObject seeded = obj(news(store), "comments");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement c : e.getValue().getAsJsonArray()) {
                    list.add(c.getAsJsonObject().deepCopy());
                }
                // seeded comments are of the news videos (type 2)
                map.put(e.getKey() + "|2", list);
            }
            return map;
        });
    }

    /** comment id → uids that like it. */
    private static Map<String, Set<String>> likes(Store store) {
        return store.state("news.comment_likes", HashMap::new);
    }

    @Override
    public void register(StubServer server) {
        // country_id → List<DiscoveryModel>: the modules of the discovery tab for that country.
        server.route("GET", "/mobile/news/found", req -> {
            JsonArray found = byCountry(obj(news(req.store()), "found"), req.param("country_id"));
            return found != null ? found : new JsonArray();
        });

        // country_id → SchoolSearchModel{data}: the hint of the discovery search box.
        server.route("GET", "/mobile/news/search_keywords_found", req -> {
            JsonObject hints = obj(news(req.store()), "search_hint");
            String country = req.param("country_id");
            JsonObject data = new JsonObject();
            if (country != null && hints.has(country)) {
                data.addProperty("data", hints.get(country).getAsString());
            } else if (hints.has("*")) {
                data.addProperty("data", hints.get("*").getAsString());
            }
            return data;
        });

        // country_id, page, size → NewsModel{title, content, list[NewsCell]}: the country's
        // articles, newest first; the ads lead page 1.
        server.route("GET", "/mobile/cell/headlines", req -> {
            String country = req.param("country_id");
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject a : articles(req.store())) {
                if (country == null || !a.has("country_id") || country.equals(a.get("country_id").getAsString())) {
                    articles.add(a);
                }
            }
            int page = intParam(req, "page", 1);
            JsonObject headline = obj(news(req.store()), "headline");
            JsonObject model = new JsonObject();
            model.addProperty("title", str(headline, "title"));
            model.addProperty("content", str(headline, "content"));
            JsonArray list = new JsonArray();
            if (page == 1 && news(req.store()).has("ads")) {
                for (JsonElement ad : news(req.store()).getAsJsonArray("ads")) {
                    list.add(ad.deepCopy());
                }
            }
            for (JsonObject a : page(articles, page, intParam(req, "size", 30))) {
                list.add(cell(req, a));
            }
            model.add("list", list);
            return model;
        });

        // key, page, size → NewsModel{list[NewsCell]}: the articles of one column category.
        server.route("GET", "/mobile/cell/news", req -> {
            String key = req.required("key");
            List<JsonObject> articles = new ArrayList<>();
            for (JsonObject a : articles(req.store())) {
                if (contains(a.getAsJsonArray("keys"), key)) {
                    articles.add(a);
                }
            }
            JsonObject model = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject a : page(articles, intParam(req, "page", 1), intParam(req, "size", 30))) {
                list.add(cell(req, a));
            }
            model.add("list", list);
            return model;
        });

        // NewsColumnsModel{news_column_id, name, icon_url, task, categorise[{key,name,value}]}.
        server.route("GET", "/mobile/news/columns/{type}", req -> {
            JsonObject columns = obj(news(req.store()), "columns");
            String id = req.pathParam("type");
            if (!columns.has(id)) {
                throw new ApiError(ApiError.NOT_FOUND, "栏目不存在");
            }
            return columns.get(id).deepCopy();
        });

        // The article page the detail screen opens (the article's url): its title and content.
        server.route("GET", "/news/pages/{page}", req -> {
            String page = req.pathParam("page");
            JsonObject a = article(req.store(), page.endsWith(".html") ? page.substring(0, page.length() - 5) : page);
            if (a == null) {
                throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
            }
            return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + str(a, "title") + "</title></head><body><h1>"
                    + str(a, "title") + "</h1><p>" + str(a, "content") + "</p></body></html>");
        });

        // NewsRecommendModel of one article, with has_favorited for the caller.
        server.route("GET", "/mobile/news/news/{newsId}", req -> {
            JsonObject a = article(req.store(), req.pathParam("newsId"));
            if (a == null) {
                throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
            }
            return model(req, a);
        });

        // news_id, news_type → MiniProgramBean of the article's share card.
        server.route("GET", "/mobile/cell/share_mini_program", req -> {
            String id = req.required("news_id");
            JsonObject mini = obj(news(req.store()), "mini_program").deepCopy();
            if (mini.has("path")) {
                mini.addProperty("path", mini.get("path").getAsString() + "?news_id=" + id);
            }
            return mini;
        });

        // page_index → List<Banner>: the advertising of one page; none for other pages.
        server.route("GET", "/mobile/apply_enhance/get_advertising", req -> {
            JsonObject advertising = obj(news(req.store()), "advertising");
            String index = req.param("page_index");
            return index != null && advertising.has(index) ? advertising.get(index).deepCopy() : new JsonArray();
        });

        // tag_id, country_id, page → List<Article>, 10 a page.
        server.route("GET", "/mobile/apply_enhance/tag_article_list", req -> {
            List<JsonObject> tagged = tagged(req.store(), req.required("tag_id"), req.param("country_id"));
            JsonArray list = new JsonArray();
            for (JsonObject a : page(tagged, intParam(req, "page", 1), 10)) {
                JsonObject article = new JsonObject();
                article.addProperty("id", str(a, "news_id"));
                article.addProperty("title", str(a, "title"));
                article.addProperty("img_url", str(a, "img_url"));
                article.addProperty("url", str(a, "url"));
                article.addProperty("label", str(a, "label"));
                article.addProperty("publish_date", str(a, "create_date"));
                article.addProperty("favorited_count", String.valueOf(favoriteCount(req.store(), a)));
                article.addProperty("view_count", String.valueOf(a.has("read_count") ? a.get("read_count").getAsInt() : 0));
                list.add(article);
            }
            return list;
        });

        // video_id → NewsVideo.
        server.route("GET", "/mobile/news/video_detail", req -> {
            JsonObject v = video(req.store(), req.required("video_id"));
            if (v == null) {
                throw new ApiError(ApiError.NOT_FOUND, "视频不存在");
            }
            return v.deepCopy();
        });

        // event_id, type, page, size → List<SchoolCommentInfo>, newest first, with the caller's
        // is_praised and is_mine.
        server.route("GET", "/mobile/schoolv2/common_comment", req -> {
            List<JsonObject> all = commentList(req);
            Store.User u = req.user();
            JsonArray list = new JsonArray();
            synchronized (all) {
                for (JsonObject c : page(all, intParam(req, "page", 1), intParam(req, "size", 20))) {
                    list.add(view(req.store(), c, u));
                }
            }
            return list;
        });

        // event_id, type, photo, content → "success": the comment is kept, newest first.
        server.route("GET", "/mobile/schoolv2/common_post_comment", req -> {
            Store.User u = req.requireUser();
            String content = req.param("content");
            String photo = req.param("photo");
            if ((content == null || content.trim().isEmpty()) && photo == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "评论内容不能为空");
            }
            String eventId = req.required("event_id");
            List<JsonObject> all = commentList(req);
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "c" + req.store().now() + "_" + all.size());
            comment.addProperty("content", content == null ? "" : content);
            comment.addProperty("published_at", String.valueOf(req.store().now()));
            comment.addProperty("photo", photo == null ? "" : photo);
            JsonObject user = new JsonObject();
            user.addProperty("uid", u.uid);
            user.addProperty("username", u.username);
            user.addProperty("avatar", u.avatar);
            JsonObject info = new JsonObject();
            info.add("user", user);
            info.add("comment", comment);
            info.addProperty("praise", "0");
            info.addProperty("event_id", eventId);
            synchronized (all) {
                all.add(0, info);
            }
            return "success";
        });

        // event_id, type, comment_id → the comment's like count, after the caller's like.
        server.route("GET", "/mobile/schoolv2/common_comment_like", req -> like(req, true));
        server.route("GET", "/mobile/schoolv2/common_comment_like_cancel", req -> like(req, false));
    }

    private static String like(Request req, boolean like) {
        Store.User u = req.requireUser();
        JsonObject info = findComment(commentList(req), req.required("comment_id"));
        if (info == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        String id = info.getAsJsonObject("comment").get("id").getAsString();
        Map<String, Set<String>> likes = likes(req.store());
        synchronized (likes) {
            Set<String> uids = likes.computeIfAbsent(id, k -> new HashSet<>());
            if (like) {
                uids.add(u.uid);
            } else {
                uids.remove(u.uid);
            }
        }
        return String.valueOf(likeCount(req.store(), info));
    }

    private static List<JsonObject> commentList(Request req) {
        String key = req.required("event_id") + "|" + (req.param("type") == null ? "" : req.param("type"));
        Map<String, List<JsonObject>> map = comments(req.store());
        synchronized (map) {
            return map.computeIfAbsent(key, k -> new ArrayList<>());
        }
    }

    private static JsonObject findComment(List<JsonObject> all, String commentId) {
        synchronized (all) {
            for (JsonObject c : all) {
                if (c.has("comment") && commentId.equals(c.getAsJsonObject("comment").get("id").getAsString())) {
                    return c;
                }
            }
        }
        return null;
    }

    private static int likeCount(Store store, JsonObject info) {
        int base = 0;
        try {
            base = Integer.parseInt(str(info, "praise"));
        } catch (NumberFormatException ignored) {
            // no seeded count
        }
        Map<String, Set<String>> likes = likes(store);
        synchronized (likes) {
            Set<String> uids = likes.get(info.getAsJsonObject("comment").get("id").getAsString());
            return base + (uids == null ? 0 : uids.size());
        }
    }

    private static JsonObject view(Store store, JsonObject info, Store.User u) {
        JsonObject c = info.deepCopy();
        c.remove("event_id");
        c.addProperty("praise", String.valueOf(likeCount(store, info)));
        boolean praised = false;
        if (u != null) {
            Map<String, Set<String>> likes = likes(store);
            synchronized (likes) {
                Set<String> uids = likes.get(info.getAsJsonObject("comment").get("id").getAsString());
                praised = uids != null && uids.contains(u.uid);
            }
            if (c.has("user") && c.get("user").isJsonObject()) {
                c.getAsJsonObject("user").addProperty("is_mine", u.uid.equals(str(c.getAsJsonObject("user"), "uid")));
            }
        }
        c.addProperty("is_praised", praised);
        return c;
    }

    // ---- articles ------------------------------------------------------------------------

    static JsonObject news(Store store) {
        JsonElement n = store.seed("news");
        return n != null && n.isJsonObject() ? n.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> articles(Store store) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement a = news(store).get("articles");
        if (a != null && a.isJsonArray()) {
            for (JsonElement e : a.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject article(Store store, String newsId) {
        for (JsonObject a : articles(store)) {
            if (newsId != null && newsId.equals(str(a, "news_id"))) {
                return a;
            }
        }
        return null;
    }

    /** The articles under a tag, of the country when one is given (an article without one is of every country). */
    static List<JsonObject> tagged(Store store, String tag, String country) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles(store)) {
            if (contains(a.getAsJsonArray("tag_ids"), tag)
                    && (country == null || !a.has("country_id") || country.equals(a.get("country_id").getAsString()))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The seed article as the app's NewsRecommendModel, with the caller's favourite state. */
    static JsonObject model(Request req, JsonObject a) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"news_id", "title", "subtitle", "label", "content", "type", "img_url", "url", "create_date"}) {
            if (a.has(key)) {
                m.add(key, a.get(key).deepCopy());
            }
        }
        m.addProperty("read_count", a.has("read_count") ? a.get("read_count").getAsInt() : 0);
        m.addProperty("shared_count", a.has("shared_count") ? a.get("shared_count").getAsInt() : 0);
        m.addProperty("favorited_count", favoriteCount(req.store(), a));
        Store.User u = req.user();
        m.addProperty("has_favorited", u != null && FavoriteEndpoints.newsFavorites(req.store(), u.uid).containsKey(str(a, "news_id")));
        return m;
    }

    private static JsonObject cell(Request req, JsonObject a) {
        JsonObject cell = new JsonObject();
        cell.addProperty("type", a.has("type") ? a.get("type").getAsString() : "op_info");
        cell.addProperty("url", str(a, "url"));
        cell.addProperty("title", str(a, "title"));
        cell.addProperty("image", str(a, "img_url"));
        cell.add("data", model(req, a));
        return cell;
    }

    private static int favoriteCount(Store store, JsonObject a) {
        int base = a.has("favorited_count") ? a.get("favorited_count").getAsInt() : 0;
        return base + FavoriteEndpoints.newsFavoriteCount(store, str(a, "news_id"));
    }

    static JsonObject video(Store store, String id) {
        JsonElement v = news(store).get("videos");
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- helpers -------------------------------------------------------------------------

    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            size = 20;
        }
        int from = Math.max(page - 1, 0) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int intParam(Request req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数错误：" + name);
        }
    }

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean contains(JsonArray array, String value) {
        if (array == null || value == null) {
            return false;
        }
        for (JsonElement e : array) {
            if (value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static boolean matches(String text, String keyword) {
        return text != null && keyword != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static JsonArray byCountry(JsonObject perCountry, String country) {
        JsonElement e = country != null && perCountry.has(country) ? perCountry.get(country) : perCountry.get("*");
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : null;
    }
}
