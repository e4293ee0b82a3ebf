// Stand-in backend for tests and the start command: the school square, school pages, media and subject templates.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Seed "school": rank_types {country: [SchoolRankType]}, search_hints, rank_facets [{key, value,
 * max}], majors [{key, value}], cities [Destination + tip], schools [School + country_id, city_id,
 * majors, and where the school has them: courses [SchoolInfoCourse.Course], alumni [{key: avatar,
 * name, value}], application {deadline yyyy-MM-dd, apply_detail [{name, value}]}, photos [{tag,
 * picture}], videos [MediaLibrary], motto_poster (image url), intros [SchoolIntro{title, content
 * (html), pic}]], media_tags, templates, subject_majors,
 * country_areas {country: [{key, name, list[{key, name, value}]}]}, subjects {school: [Subject]}
 * (served by SearchEndpoints' subjects route), pks (SchoolPkEndpoints), popups, ischools {country:
 * {title, content, school_id}}.
 * <p>
 * Lists are filtered and paged here: a rank tab lists the country's schools ranked under that
 * rank type, best first, cut by the chosen facet (e.g. top 50) and paged by page/size; the major
 * filter keeps the schools teaching the major. A school page is built from the school's record
 * in two pages of cells, page 1 with the share cell (has_favorite for the signed-in user) and the
 * photo album; a cell whose data the school's record lacks is left out. Media items are the
 * school's stored photos (by tag) and videos, paged.
 */
final class SchoolEndpoints implements Endpoints {

    static JsonObject school(Store store) {
        JsonElement e = store.seed("school");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static List<JsonObject> schools(Store store) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement s = school(store).get("schools");
        if (s != null) {
            for (JsonElement e : s.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The school record with this id, or null. */
    static JsonObject find(Store store, int schoolId) {
        for (JsonObject s : schools(store)) {
            if (s.get("school_id").getAsInt() == schoolId) {
                return s;
            }
        }
        return null;
    }

    /** The School model of a record (list rows, favourites, city pages). */
    static JsonObject model(JsonObject s) {
        JsonObject m = new JsonObject();
        for (String key : new String[]{"school_id", "cn_name", "en_name", "apply_count", "rankings", "cover", "logo", "address"}) {
            if (s.has(key)) {
                m.add(key, s.get(key).deepCopy());
            }
        }
        m.add("photos", new JsonArray());
        return m;
    }

    static int intParam(Request req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数错误：" + name);
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        if (from >= all.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<JsonObject> ofCountry(Store store, String country) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : schools(store)) {
            if (country != null && country.equals(s.get("country_id").getAsString())) {
                list.add(s);
            }
        }
        return list;
    }

    /** The school's ranking value under this rank key, or 0 when it has none. */
    private static int rank(JsonObject s, String key) {
        JsonElement rankings = s.get("rankings");
        if (rankings != null) {
            for (JsonElement e : rankings.getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                if (key != null && key.equals(r.get("key").getAsString())) {
                    return Integer.parseInt(r.get("value").getAsString());
                }
            }
        }
        return 0;
    }

    private static boolean teaches(JsonObject s, String major) {
        JsonElement majors = s.get("majors");
        if (majors != null) {
            for (JsonElement m : majors.getAsJsonArray()) {
                if (m.getAsString().equals(major)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject task(String uri) {
        JsonObject t = new JsonObject();
        t.addProperty("keyType", "VIEW");
        t.addProperty("uri", uri);
        return t;
    }

    private static JsonObject banner(String pic, String uri) {
        JsonObject b = new JsonObject();
        b.addProperty("pic_url", pic);
        b.add("task", task(uri));
        return b;
    }

    private static JsonObject cell(String type, String title, String subTitle, JsonObject info) {
        JsonObject c = new JsonObject();
        c.addProperty("cell_type", type);
        if (title != null) {
            c.addProperty("title", title);
        }
        if (subTitle != null) {
            c.addProperty("sub_title", subTitle);
        }
        c.add("school_info", info);
        return c;
    }

    /** Rank-tab schools: ranked under the type, best first, within the facet's limit. */
    private static List<JsonObject> ranked(Store store, String country, String type, String facet) {
        int max = Integer.MAX_VALUE;
        JsonElement facets = school(store).get("rank_facets");
        if (facets != null && facet != null) {
            for (JsonElement e : facets.getAsJsonArray()) {
                if (facet.equals(e.getAsJsonObject().get("key").getAsString())) {
                    max = e.getAsJsonObject().get("max").getAsInt();
                }
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : ofCountry(store, country)) {
            int r = rank(s, type);
            if (r > 0 && r <= max) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingInt(s -> rank(s, type)));
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject s : list) {
            models.add(model(s));
        }
        return models;
    }

    /** The school's stored photos (of the tag; all when tag is null) or videos, as MediaLibrary items. */
    private static List<JsonObject> media(JsonObject s, String kind, String tag) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement stored = s.get(kind);
        if (stored != null) {
            for (JsonElement e : stored.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                if (tag == null || tag.equals(NewsEndpoints.str(m, "tag"))) {
                    m.addProperty("school_id", s.get("school_id").getAsString());
                    m.addProperty("school_name", s.get("cn_name").getAsString());
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** A media item in the page's album: a photo (type 1) or a video (type 2) with its share. */
    private static JsonObject albumItem(JsonObject m) {
        JsonObject a = new JsonObject();
        a.addProperty("pic_url", NewsEndpoints.str(m, "picture"));
        a.addProperty("type", m.has("file_url") ? "2" : "1");
        if (m.has("file_url")) {
            a.addProperty("link_url", NewsEndpoints.str(m, "file_url"));
            a.addProperty("video_time", NewsEndpoints.str(m, "video_time"));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", NewsEndpoints.str(m, "title"));
            share.addProperty("share_content", NewsEndpoints.str(m, "describe"));
            share.addProperty("share_url", NewsEndpoints.str(m, "share_url"));
            share.addProperty("cover_url", NewsEndpoints.str(m, "picture"));
            a.add("share_info", share);
        }
        return a;
    }

    private static JsonObject requireSchool(Store store, String id) {
        JsonObject s = null;
        try {
            s = id == null ? null : find(store, Integer.parseInt(id));
        } catch (NumberFormatException ignored) {
        }
        if (s == null) {
            throw new ApiError(ApiError.NOT_FOUND, "学校不存在");
        }
        return s;
    }

    @Override
    public void register(StubServer server) {
        // The rank tabs of a country (the first is the recommend list).
        server.route("GET", "/mobile/schoolv2/head_list", req -> {
            JsonElement types = school(req.store()).getAsJsonObject("rank_types").get(req.param("country_id"));
            return types != null ? types.deepCopy() : new JsonArray();
        });

        // Pop-ups of the school square: [PopModel{type, data}].
        server.route("GET", "/mobile/apply_enhance/get_popup_windows_list", req -> {
            JsonElement popups = school(req.store()).get("popups");
            return popups != null ? popups.deepCopy() : new JsonArray();
        });

        // The recommend tab: hot schools, the major filter, hot cities and the PKs of the country.
        server.route("GET", "/mobile/schoolv2/recommend_school_new", req -> {
            String country = req.required("country_id");
            Store store = req.store();
            JsonArray cells = new JsonArray();
            List<JsonObject> mine = ofCountry(store, country);
            if (mine.isEmpty()) {
                return cells;
            }
            List<JsonObject> hot = new ArrayList<>(mine);
            hot.sort((a, b) -> b.get("apply_count").getAsInt() - a.get("apply_count").getAsInt());
            List<JsonObject> hotModels = new ArrayList<>();
            for (JsonObject s : hot.subList(0, Math.min(6, hot.size()))) {
                hotModels.add(model(s));
            }
            JsonObject hotCell = new JsonObject();
            hotCell.addProperty("cell_type", "hot_schools");
            hotCell.addProperty("title", "热门院校");
            hotCell.addProperty("content", "申请人数最多的学校");
            hotCell.add("school_list", array(hotModels));
            cells.add(hotCell);

            JsonObject majorCell = new JsonObject();
            majorCell.addProperty("cell_type", "by_majors");
            majorCell.addProperty("title", "按专业选学校");
            majorCell.addProperty("content", "看看哪些学校开设你想读的专业");
            JsonArray majors = new JsonArray();
            for (JsonElement e : school(store).getAsJsonArray("majors")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("name", "0");
                majors.add(m);
            }
            majorCell.add("major_list", majors);
            cells.add(majorCell);

            JsonArray cities = new JsonArray();
            for (JsonElement e : school(store).getAsJsonArray("cities")) {
                if (country.equals(e.getAsJsonObject().get("country_id").getAsString())) {
                    cities.add(e.deepCopy());
                }
            }
            if (cities.size() > 0) {
                JsonObject cityCell = new JsonObject();
                cityCell.addProperty("cell_type", "hot_cities");
                cityCell.addProperty("title", "热门留学城市");
                cityCell.add("city_list", cities);
                cells.add(cityCell);
            }

            JsonArray pkList = new JsonArray();
            JsonElement pks = school(store).get("pks");
            if (pks != null) {
                for (JsonElement e : pks.getAsJsonArray()) {
                    JsonObject pk = e.getAsJsonObject();
                    if (country.equals(pk.get("country_id").getAsString())) {
                        pkList.add(banner(pk.get("banner").getAsString(), "horizon://app.example/schools/vote/" + pk.get("id").getAsString()));
                    }
                }
            }
            if (pkList.size() > 0) {
                JsonObject pkCell = new JsonObject();
                pkCell.addProperty("cell_type", "pk");
                pkCell.addProperty("title", "学校PK");
                pkCell.addProperty("content", "你站哪一边？");
                pkCell.add("pk_list", pkList);
                cells.add(pkCell);
            }

            // The country's iSchool: its featured school's cover with the counts of its videos and photos.
            JsonElement iSchools = school(store).get("ischools");
            JsonElement entry = iSchools != null ? iSchools.getAsJsonObject().get(country) : null;
            if (entry != null) {
                JsonObject iSchool = entry.getAsJsonObject();
                JsonObject featured = find(store, iSchool.get("school_id").getAsInt());
                JsonObject m = model(featured);
                m.addProperty("video_count", String.valueOf(media(featured, "videos", null).size()));
                m.addProperty("photo_count", String.valueOf(media(featured, "photos", null).size()));
                JsonObject iSchoolCell = new JsonObject();
                iSchoolCell.addProperty("cell_type", "i_school");
                iSchoolCell.add("title", iSchool.get("title").deepCopy());
                iSchoolCell.add("content", iSchool.get("content").deepCopy());
                iSchoolCell.add("school_list", array(List.of(m)));
                cells.add(iSchoolCell);
            }
            return cells;
        });

        // The schools of a country teaching the major given as key.
        server.route("GET", "/mobile/schoolv2/school_list_by_majors", req -> {
            String major = req.required("key");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : ofCountry(req.store(), req.required("country_id"))) {
                if (teaches(s, major)) {
                    list.add(model(s));
                }
            }
            return array(list);
        });

        // A rank tab's facets (a header entry first, which the app drops) and its first page.
        server.route("GET", "/mobile/schoolv2/school_type", req -> {
            String country = req.required("country_id");
            String type = req.required("type_id");
            JsonArray facets = new JsonArray();
            JsonObject header = new JsonObject();
            header.addProperty("key", type);
            header.addProperty("name", "0");
            header.addProperty("value", "筛选");
            facets.add(header);
            for (JsonElement e : school(req.store()).getAsJsonArray("rank_facets")) {
                JsonObject f = new JsonObject();
                f.addProperty("key", e.getAsJsonObject().get("key").getAsString());
                f.addProperty("name", "0");
                f.addProperty("value", e.getAsJsonObject().get("value").getAsString());
                facets.add(f);
            }
            JsonObject data = new JsonObject();
            data.add("school_type", facets);
            data.add("school_list", array(page(ranked(req.store(), country, type, "all"),
                    intParam(req, "page", 1), intParam(req, "size", 20))));
            return data;
        });

        // One page of a rank tab under the chosen facet (key_id).
        server.route("GET", "/mobile/schoolv2/school_list", req -> array(page(
                ranked(req.store(), req.required("country_id"), req.required("type_id"), req.param("key_id")),
                intParam(req, "page", 1), intParam(req, "size", 20))));

        // A destination city and its schools.
        server.route("GET", "/mobile/schoolv2/school_city", req -> {
            String cityId = req.required("city_id");
            for (JsonElement e : school(req.store()).getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                if (cityId.equals(city.get("city_id").getAsString())) {
                    JsonObject data = new JsonObject();
                    data.addProperty("tip", city.has("tip") ? city.get("tip").getAsString() : "");
                    JsonObject c = city.deepCopy();
                    c.remove("tip");
                    data.add("city", c);
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonObject s : schools(req.store())) {
                        if (cityId.equals(s.get("city_id").getAsString())) {
                            list.add(model(s));
                        }
                    }
                    data.add("schools", array(list));
                    return data;
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "城市不存在");
        });

        // A school's page in two pages of cells.
        server.route("GET", "/mobile/schoolv2/new_schools/{schoolId}", req -> {
            JsonObject s = requireSchool(req.store(), req.pathParam("schoolId"));
            int id = s.get("school_id").getAsInt();
            String cn = s.get("cn_name").getAsString();
            JsonArray cells = new JsonArray();
            if (intParam(req, "page", 1) == 1) {
                Store.User u = req.user();
                JsonObject share = new JsonObject();
                share.addProperty("school_id", String.valueOf(id));
                share.addProperty("cover_url", s.get("cover").getAsString());
                share.addProperty("cn_name", cn);
                share.addProperty("intro", cn + "（" + s.get("en_name").getAsString() + "）");
                share.addProperty("has_favorite", u != null && FavoriteEndpoints.schoolFavorites(req.store(), u.uid).contains(id));
                share.addProperty("share_url", req.baseUrl() + "/pages/school.html?id=" + id);
                share.add("consult_task", task("horizon://app.example/consult"));
                share.add("serve_task", task("horizon://app.example/apply"));
                cells.add(cell("school_share", null, null, share));

                JsonObject album = new JsonObject();
                album.addProperty("school_id", String.valueOf(id));
                JsonArray photos = new JsonArray();
                List<JsonObject> videos = media(s, "videos", null);
                List<JsonObject> pictures = media(s, "photos", null);
                // The first item is the page's head (the first video, if any); the app shows the
                // next three in its album row: photos and the other videos in turn, six in all.
                if (!videos.isEmpty()) {
                    photos.add(albumItem(videos.get(0)));
                }
                for (int n = 0; photos.size() < 6 && (n < pictures.size() || n + 1 < videos.size()); n++) {
                    if (n < pictures.size()) {
                        photos.add(albumItem(pictures.get(n)));
                    }
                    if (n + 1 < videos.size() && photos.size() < 6) {
                        photos.add(albumItem(videos.get(n + 1)));
                    }
                }
                album.addProperty("photo_count", pictures.size() + videos.size());
                album.add("photos", photos);
                cells.add(cell("school_photo_album", null, null, album));

                JsonObject base = new JsonObject();
                base.addProperty("cn_name", cn);
                base.addProperty("en_name", s.get("en_name").getAsString());
                base.addProperty("address", s.get("address").getAsString());
                // Partner schools carry the page of the partnership.
                if (s.has("cooperation") && s.get("cooperation").getAsBoolean()) {
                    base.addProperty("cooperation", req.baseUrl() + "/pages/cooperation.html?id=" + id);
                }
                base.add("feature", new JsonArray());
                base.add("rankings", s.get("rankings").deepCopy());
                cells.add(cell("school_base_info", null, null, base));

                // The titles of the school's intro pages, each opening the intro screen at its page.
                if (s.has("intros")) {
                    JsonObject intro = new JsonObject();
                    intro.addProperty("school_id", String.valueOf(id));
                    JsonArray links = new JsonArray();
                    for (JsonElement e : s.getAsJsonArray("intros")) {
                        JsonObject l = new JsonObject();
                        l.addProperty("key", String.valueOf(links.size()));
                        l.addProperty("name", e.getAsJsonObject().get("title").getAsString());
                        l.addProperty("value", req.baseUrl() + "/img/64x64_1FB8A8.png");
                        links.add(l);
                    }
                    intro.add("introductions", links);
                    cells.add(cell("school_introduction", "学校介绍", null, intro));
                }

                JsonObject majors = new JsonObject();
                majors.addProperty("school_id", String.valueOf(id));
                majors.addProperty("country_id", s.get("country_id").getAsInt());
                JsonArray advantage = new JsonArray();
                for (JsonElement m : s.getAsJsonArray("majors")) {
                    for (JsonElement all : school(req.store()).getAsJsonArray("majors")) {
                        if (all.getAsJsonObject().get("key").getAsString().equals(m.getAsString())) {
                            advantage.add(all.getAsJsonObject().get("value").getAsString());
                        }
                    }
                }
                // The count is that of the list the cell opens (the subjects route's).
                majors.addProperty("subject_count", SearchEndpoints.subjects(req.store(), String.valueOf(id)).size());
                majors.add("advantage_subjects", advantage);
                cells.add(cell("school_advantage_major", "优势专业", null, majors));
            } else {
                // The school's moments: its first three videos, opened one by one.
                List<JsonObject> videos = media(s, "videos", null);
                if (!videos.isEmpty()) {
                    JsonObject moment = new JsonObject();
                    moment.addProperty("school_id", String.valueOf(id));
                    moment.add("the_moment", array(page(videos, 1, 3)));
                    cells.add(cell("school_moment", "校园时刻", "The Moment", moment));
                }

                // Recommended courses, each with its page.
                if (s.has("courses")) {
                    JsonObject courses = new JsonObject();
                    courses.add("recommend_list", s.get("courses").deepCopy());
                    cells.add(cell("school_subject_recommend", "优势课程", "Courses", courses));
                }

                if (s.has("alumni")) {
                    JsonObject alumni = new JsonObject();
                    alumni.add("famous", s.get("alumni").deepCopy());
                    cells.add(cell("school_famous", "名人校友", "Alumni", alumni));
                }

                // The application deadline: days left (status 1) or days since (status 2), times in
                // epoch milliseconds.
                if (s.has("application")) {
                    JsonObject stored = s.getAsJsonObject("application");
                    LocalDate today = Instant.ofEpochMilli(req.store().now()).atZone(ZoneId.systemDefault()).toLocalDate();
                    LocalDate deadline = LocalDate.parse(stored.get("deadline").getAsString());
                    long days = ChronoUnit.DAYS.between(today, deadline);
                    JsonObject apply = new JsonObject();
                    apply.addProperty("now_date", String.valueOf(req.store().now()));
                    apply.addProperty("open_date", String.valueOf(deadline.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                    apply.addProperty("apply_days", String.valueOf(Math.abs(days)));
                    apply.addProperty("apply_status", days >= 0 ? "1" : "2");
                    apply.add("apply_detail", stored.get("apply_detail").deepCopy());
                    apply.add("apply_now", task("horizon://app.example/apply"));
                    cells.add(cell("school_application", "申请条件", "Application", apply));
                }

                // News of the school's country, the "school" tag's articles.
                JsonObject news = new JsonObject();
                String country = s.get("country_id").getAsString();
                news.addProperty("country_id", country);
                news.addProperty("country_name", "院校动态");
                news.addProperty("tag_id", "t_school");
                // The count is that of the list the cell opens (tag_article_list of the country).
                List<JsonObject> tagged = NewsEndpoints.tagged(req.store(), "t_school", country);
                JsonArray schoolNews = new JsonArray();
                for (JsonObject a : page(tagged, 1, 3)) {
                    schoolNews.add(a.deepCopy());
                }
                news.addProperty("count", String.valueOf(tagged.size()));
                news.add("school_news", schoolNews);
                if (schoolNews.size() > 0) {
                    cells.add(cell("news_model", "院校动态", "News", news));
                }

                JsonArray pkList = new JsonArray();
                JsonElement pks = school(req.store()).get("pks");
                if (pks != null) {
                    for (JsonElement e : pks.getAsJsonArray()) {
                        JsonObject pk = e.getAsJsonObject();
                        if (pk.get("left").getAsInt() == id || pk.get("right").getAsInt() == id) {
                            pkList.add(banner(pk.get("banner").getAsString(), "horizon://app.example/schools/vote/" + pk.get("id").getAsString()));
                        }
                    }
                }
                if (pkList.size() > 0) {
                    JsonObject pk = new JsonObject();
                    pk.add("pk_list", pkList);
                    cells.add(cell("pk", "学校PK", null, pk));
                }
                // The motto poster: share_content is the poster's image (the share screen's middle image).
                if (s.has("motto_poster")) {
                    JsonObject motto = new JsonObject();
                    motto.addProperty("motto_pic", s.get("cover").getAsString());
                    motto.addProperty("share_content", s.get("motto_poster").getAsString());
                    motto.addProperty("share_qrcode", req.baseUrl() + "/img/200x200_000000.png");
                    cells.add(cell("school_motto", "校训海报", null, motto));
                }
            }
            return cells;
        });

        // The intro pages of a school: its stored ones, none when it has none.
        server.route("GET", "/mobile/schoolv2/intro", req -> {
            JsonElement intros = requireSchool(req.store(), req.param("school_id")).get("intros");
            return intros != null ? intros.deepCopy() : new JsonArray();
        });

        server.route("GET", "/mobile/cell/share_school_mini_program", req -> {
            JsonObject s = requireSchool(req.store(), req.param("school_id"));
            return miniProgram("pages/school/school?id=" + s.get("school_id").getAsInt(), s.get("cover").getAsString());
        });

        server.route("GET", "/mobile/cell/share_video_mini_program", req ->
                miniProgram("pages/video/video?url=" + (req.param("video_url") == null ? "" : req.param("video_url")),
                        req.baseUrl() + "/img/400x300_333333.png"));

        // Photo categories: key = tag id, value = label.
        server.route("GET", "/mobile/schoolv2/media_library_tags", req -> {
            requireSchool(req.store(), req.param("school_id"));
            return school(req.store()).get("media_tags").deepCopy();
        });

        // The photos of a school's category, 20 a page.
        server.route("GET", "/mobile/schoolv2/media_library", req -> {
            JsonObject s = requireSchool(req.store(), req.param("school_id"));
            return array(page(media(s, "photos", req.required("tag_id")), intParam(req, "page", 1), 20));
        });

        // The videos of a school, 10 a page.
        server.route("GET", "/mobile/schoolv2/media_library_video", req -> {
            JsonObject s = requireSchool(req.store(), req.param("school_id"));
            return array(page(media(s, "videos", null), intParam(req, "page", 1), 10));
        });

        // One video (a school moment), by the id of media_library_video.
        server.route("GET", "/mobile/schoolv2/video", req -> {
            String id = req.required("id");
            for (JsonObject s : schools(req.store())) {
                for (JsonObject v : media(s, "videos", null)) {
                    if (id.equals(NewsEndpoints.str(v, "id"))) {
                        return v;
                    }
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "视频不存在");
        });

        // The major templates and majors of a country (one list for every country here).
        server.route("GET", "/mobile/schoolv2/majors_list", req -> {
            JsonObject data = new JsonObject();
            data.add("templates", school(req.store()).get("templates").deepCopy());
            data.add("majors", school(req.store()).get("subject_majors").deepCopy());
            return data;
        });

        // The sub-subjects of a subject: the school's subjects whose parent is that subject.
        server.route("GET", "/mobile/pick/school/{schoolId}/subject/{subjectId}/sub_subjects", req -> {
            JsonElement subjects = school(req.store()).getAsJsonObject("subjects").get(req.pathParam("schoolId"));
            List<JsonObject> list = new ArrayList<>();
            if (subjects != null) {
                for (JsonElement e : subjects.getAsJsonArray()) {
                    if (req.pathParam("subjectId").equals(e.getAsJsonObject().get("parent_subject_id").getAsString())) {
                        list.add(e.getAsJsonObject().deepCopy());
                    }
                }
            }
            return array(page(list, intParam(req, "page", 1), intParam(req, "limit", 30)));
        });

        // Areas of a country, each with its parent region.
        server.route("GET", "/mobile/school/country_areas", req -> {
            JsonArray list = new JsonArray();
            JsonElement regions = school(req.store()).getAsJsonObject("country_areas").get(req.param("country_id"));
            if (regions != null) {
                for (JsonElement e : regions.getAsJsonArray()) {
                    JsonObject region = e.getAsJsonObject();
                    JsonObject parent = new JsonObject();
                    parent.addProperty("key", region.get("key").getAsString());
                    parent.addProperty("name", region.get("name").getAsString());
                    for (JsonElement a : region.getAsJsonArray("list")) {
                        JsonObject area = a.getAsJsonObject().deepCopy();
                        area.add("parent", parent.deepCopy());
                        list.add(area);
                    }
                }
            }
            return list;
        });
    }

    private static JsonObject miniProgram(String path, String cover) {
        JsonObject m = new JsonObject();
        m.addProperty("user_name", "gh_studyapp");
        m.addProperty("path", path);
        m.addProperty("mini_cover", cover);
        m.addProperty("type", "0");
        return m;
    }
}
