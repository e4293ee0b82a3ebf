// Stand-in backend for tests and the start command: keyword search over schools, articles and videos; hot searches; a school's subjects.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed "search": {schools[School + country_id], hot{country_id|"*": [CommonTag]}, keywords{country_id|"*":
 * text}, subjects{school_id: [Subject]}}. Articles and videos come from the seed's "news".
 * <p>
 * search_all: the keyword is matched (case-insensitive) against school names, article titles and
 * video titles of the country. Without result_type it answers the overview: one group per type
 * with its first 3 hits and more=true when there are others; groups without hits are still sent,
 * empty. With result_type 1/2/3 it answers that group only, paged by page/size (20).
 */
final class SearchEndpoints implements Endpoints {

    private static final int OVERVIEW = 3;

    @Override
    public void register(StubServer server) {
        server.route("GET", "/mobile/search/search_all", req -> {
            String country = req.param("country_id");
            String query = req.param("query");
            int resultType = NewsEndpoints.intParam(req, "result_type", 0);
            JsonArray groups = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                if (resultType != 0 && resultType != type) {
                    continue;
                }
                List<JsonObject> hits = query == null ? new ArrayList<>() : hits(req, type, country, query);
                JsonObject group = new JsonObject();
                group.addProperty("type", type);
                JsonArray list = new JsonArray();
                if (resultType == 0) {
                    for (int i = 0; i < Math.min(OVERVIEW, hits.size()); i++) {
                        list.add(hits.get(i));
                    }
                    group.addProperty("more", hits.size() > OVERVIEW);
                } else {
                    int page = NewsEndpoints.intParam(req, "page", 1);
                    int size = NewsEndpoints.intParam(req, "size", 20);
                    for (JsonObject hit : NewsEndpoints.page(hits, page, size)) {
                        list.add(hit);
                    }
                    group.addProperty("more", hits.size() > page * size);
                }
                group.add("list", list);
                groups.add(group);
            }
            return groups;
        });

        // country_id → List<CommonTag{index, value, tag_id}>; tag_id is a school id.
        server.route("GET", "/mobile/schoolv2/hot_search", req -> {
            JsonArray hot = byCountry(NewsEndpoints.obj(search(req.store()), "hot"), req.param("country_id"));
            return hot != null ? hot : new JsonArray();
        });

        // country_id → SchoolSearchModel{data}: the hint of the school search box.
        server.route("GET", "/mobile/schoolv2/search_keywords", req -> {
            JsonObject keywords = NewsEndpoints.obj(search(req.store()), "keywords");
            String country = req.param("country_id");
            JsonObject data = new JsonObject();
            JsonElement hint = country != null && keywords.has(country) ? keywords.get(country) : keywords.get("*");
            if (hint != null) {
                data.add("data", hint.deepCopy());
            }
            return data;
        });

        // template_id, query, page, limit → List<Subject> of the school: those of the template
        // whose Chinese or English name holds the query, 30 a page.
        server.route("GET", "/mobile/schoolv2/school/{schoolId}/subjects", req -> {
            String template = req.param("template_id");
            String query = req.param("query");
            String major = req.param("major_id");
            List<JsonObject> found = new ArrayList<>();
            JsonArray mine = subjects(req.store(), req.pathParam("schoolId"));
            if (mine.size() > 0) {
                for (JsonElement e : mine) {
                    JsonObject s = e.getAsJsonObject();
                    if (template != null && s.has("template_id") && !template.equals(s.get("template_id").getAsString())) {
                        continue;
                    }
                    if (major != null && s.has("major_id") && !major.equals(s.get("major_id").getAsString())) {
                        continue;
                    }
                    if (query != null && !NewsEndpoints.matches(NewsEndpoints.str(s, "cname"), query)
                            && !NewsEndpoints.matches(NewsEndpoints.str(s, "ename"), query)) {
                        continue;
                    }
                    found.add(s);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject s : NewsEndpoints.page(found, NewsEndpoints.intParam(req, "page", 1), NewsEndpoints.intParam(req, "limit", 30))) {
                list.add(s.deepCopy());
            }
            return list;
        });
    }

    /** The school's stored subjects: the search's, then the school pages' (seed "school".subjects). */
    static JsonArray subjects(Store store, String schoolId) {
        JsonArray mine = new JsonArray();
        for (JsonObject bySchool : new JsonObject[]{NewsEndpoints.obj(search(store), "subjects"),
                NewsEndpoints.obj(SchoolEndpoints.school(store), "subjects")}) {
            JsonElement kept = bySchool.get(schoolId);
            if (kept != null && kept.isJsonArray()) {
                mine.addAll(kept.getAsJsonArray());
            }
        }
        return mine;
    }

    private static List<JsonObject> hits(Request req, int type, String country, String query) {
        List<JsonObject> hits = new ArrayList<>();
        switch (type) {
            case 1:
                for (JsonObject s : schools(req.store())) {
                    if (inCountry(s, country) && (NewsEndpoints.matches(NewsEndpoints.str(s, "cn_name"), query)
                            || NewsEndpoints.matches(NewsEndpoints.str(s, "en_name"), query))) {
                        hits.add(s.deepCopy());
                    }
                }
                break;
            case 2:
                for (JsonObject a : NewsEndpoints.articles(req.store())) {
                    if (inCountry(a, country) && NewsEndpoints.matches(NewsEndpoints.str(a, "title"), query)) {
                        hits.add(NewsEndpoints.model(req, a));
                    }
                }
                break;
            default:
                JsonElement videos = NewsEndpoints.news(req.store()).get("videos");
                if (videos != null && videos.isJsonArray()) {
                    for (JsonElement e : videos.getAsJsonArray()) {
                        JsonObject v = e.getAsJsonObject();
                        if (inCountry(v, country) && NewsEndpoints.matches(NewsEndpoints.str(v, "title"), query)) {
                            hits.add(v.deepCopy());
                        }
                    }
                }
                break;
        }
        return hits;
    }

    private static boolean inCountry(JsonObject o, String country) {
        return country == null || !o.has("country_id") || country.equals(o.get("country_id").getAsString());
    }

    static JsonObject search(Store store) {
        JsonElement s = store.seed("search");
        return s != null && s.isJsonObject() ? s.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> schools(Store store) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement s = search(store).get("schools");
        if (s != null && s.isJsonArray()) {
            for (JsonElement e : s.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The seed's School with this id, or one that carries only the id. */
    static JsonObject school(Store store, int schoolId) {
        for (JsonObject s : schools(store)) {
            if (s.has("school_id") && s.get("school_id").getAsInt() == schoolId) {
                return s.deepCopy();
            }
        }
        JsonObject page = SchoolEndpoints.find(store, schoolId);
        if (page != null) {
            return SchoolEndpoints.model(page);
        }
        JsonObject s = new JsonObject();
        s.addProperty("school_id", schoolId);
        return s;
    }

    private static JsonArray byCountry(JsonObject perCountry, String country) {
        JsonElement e = country != null && perCountry.has(country) ? perCountry.get(country) : perCountry.get("*");
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : null;
    }
}
