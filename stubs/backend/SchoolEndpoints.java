// Stand-in backend for tests and the start command: the school square, school pages, media and subject templates.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Seed "school": rank_types {country: [SchoolRankType]}, search_hints, rank_facets [{key, value,
 * max}], majors [{key, value}], cities [Destination + tip], schools [School + country_id, city_id,
 * majors], media_tags, photos_per_tag {tag: n}, videos_per_school, templates, subject_majors,
 * country_areas {country: [{key, name, list[{key, name, value}]}]}, subjects {school: [Subject]}
 * (served by SearchEndpoints' subjects route), pks (SchoolPkEndpoints), popups.
 * <p>
 * Lists are filtered and paged here: a rank tab lists the country's schools ranked under that
 * rank type, best first, cut by the chosen facet (e.g. top 50) and paged by page/size; the major
 * filter keeps the schools teaching the major. A school page is built from the school's record
 * in two pages of cells, page 1 with the share cell (has_favorite for the signed-in user) and the
 * photo album. Media items are made per school and tag, paged.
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

    private static JsonObject mediaItem(Request req, JsonObject s, String kind, String tag, int n) {
        int id = s.get("school_id").getAsInt();
        JsonObject m = new JsonObject();
        m.addProperty("id", kind + "-" + id + "-" + tag + "-" + n);
        String color = String.format("%06X", (id * 2654435 + n * 40503) & 0xFFFFFF);
        m.addProperty("picture", req.baseUrl() + "/img/400x300_" + color + ".png");
        m.addProperty("school_id", String.valueOf(id));
        m.addProperty("school_name", s.get("cn_name").getAsString());
        m.addProperty("tag", tag);
        m.addProperty("create_date", "2024-05-01");
        if ("video".equals(kind)) {
            m.addProperty("title", s.get("cn_name").getAsString() + "校园视频 " + n);
            m.addProperty("describe", "带你走进" + s.get("cn_name").getAsString());
            m.addProperty("file_url", req.baseUrl() + "/media/video-" + id + "-" + n + ".mp4");
            m.addProperty("video_time", "02:" + String.format("%02d", 10 + n));
            m.addProperty("share_url", req.baseUrl() + "/pages/video.html?id=" + id + "-" + n);
            m.addProperty("user", "在读学长 " + n);
            m.addProperty("user_pic", req.baseUrl() + "/img/80x80_27AE60.png");
        } else {
            m.addProperty("title", s.get("cn_name").getAsString() + " " + n);
        }
        return m;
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
                JsonObject video = new JsonObject();
                video.addProperty("pic_url", s.get("cover").getAsString());
                video.addProperty("type", "2");
                video.addProperty("link_url", req.baseUrl() + "/media/video-" + id + "-1.mp4");
                video.addProperty("video_time", "02:11");
                JsonObject videoShare = new JsonObject();
                videoShare.addProperty("share_title", cn + "校园视频");
                videoShare.addProperty("share_content", "带你走进" + cn);
                videoShare.addProperty("share_url", req.baseUrl() + "/pages/video.html?id=" + id);
                videoShare.addProperty("cover_url", s.get("cover").getAsString());
                video.add("share_info", videoShare);
                photos.add(video);
                // The first item is the page's head (here a video); the app shows the next three
                // in its album row, here a photo, a second video and a photo.
                for (int n = 1; n <= 4; n++) {
                    JsonObject p = mediaItem(req, s, "photo", "campus", n);
                    JsonObject photo = new JsonObject();
                    photo.addProperty("pic_url", p.get("picture").getAsString());
                    photo.addProperty("type", "1");
                    photos.add(photo);
                    if (n == 1) {
                        JsonObject second = video.deepCopy();
                        second.addProperty("link_url", req.baseUrl() + "/media/video-" + id + "-2.mp4");
                        second.addProperty("video_time", "01:45");
                        photos.add(second);
                    }
                }
                album.addProperty("photo_count", photos.size());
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

                JsonObject intro = new JsonObject();
                intro.addProperty("school_id", String.valueOf(id));
                JsonArray links = new JsonArray();
                String[][] parts = {{"overview", "学校概况"}, {"history", "历史沿革"}, {"campus", "校园设施"}};
                for (String[] p : parts) {
                    JsonObject l = new JsonObject();
                    l.addProperty("key", p[0]);
                    l.addProperty("name", p[1]);
                    l.addProperty("value", req.baseUrl() + "/img/64x64_1FB8A8.png");
                    links.add(l);
                }
                intro.add("introductions", links);
                cells.add(cell("school_introduction", "学校介绍", null, intro));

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
                // The school's kept subjects when it has any (the subjects route lists them).
                JsonElement kept = school(req.store()).has("subjects")
                        ? school(req.store()).getAsJsonObject("subjects").get(String.valueOf(id)) : null;
                majors.addProperty("subject_count", kept != null && kept.isJsonArray()
                        ? kept.getAsJsonArray().size() : advantage.size() * 6);
                majors.add("advantage_subjects", advantage);
                cells.add(cell("school_advantage_major", "优势专业", null, majors));
            } else {
                // The school's moments: its first three videos, opened one by one.
                JsonObject moment = new JsonObject();
                moment.addProperty("school_id", String.valueOf(id));
                JsonArray moments = new JsonArray();
                for (int n = 1; n <= 3; n++) {
                    moments.add(mediaItem(req, s, "video", "video", n));
                }
                moment.add("the_moment", moments);
                cells.add(cell("school_moment", "校园时刻", "The Moment", moment));

                // Recommended courses, each with its page.
                JsonObject courses = new JsonObject();
                JsonArray recommend = new JsonArray();
                String[][] courseRows = {{"计算机科学", "世界前列的计算机系，就业面广"}, {"金融学", "毗邻金融中心，实习机会多"}};
                for (String[] c : courseRows) {
                    JsonObject course = new JsonObject();
                    course.addProperty("major_name", c[0]);
                    course.addProperty("major_info", c[1]);
                    course.addProperty("info_html", "<h3>" + cn + " " + c[0] + "</h3><p>" + c[1] + "。</p>");
                    recommend.add(course);
                }
                courses.add("recommend_list", recommend);
                cells.add(cell("school_subject_recommend", "优势课程", "Courses", courses));

                JsonObject alumni = new JsonObject();
                JsonArray famous = new JsonArray();
                String[][] people = {{"杰出校友", "诺贝尔奖得主"}, {"知名校友", "企业家"}};
                for (int n = 0; n < people.length; n++) {
                    JsonObject f = new JsonObject();
                    f.addProperty("key", req.baseUrl() + "/img/80x80_" + (n == 0 ? "8E1B3B" : "1F3A93") + ".png");
                    f.addProperty("name", people[n][0]);
                    f.addProperty("value", people[n][1]);
                    famous.add(f);
                }
                alumni.add("famous", famous);
                cells.add(cell("school_famous", "名人校友", "Alumni", alumni));

                // Applications open in 30 days (times in epoch milliseconds).
                JsonObject apply = new JsonObject();
                long now = System.currentTimeMillis();
                apply.addProperty("now_date", String.valueOf(now));
                apply.addProperty("open_date", String.valueOf(now + 30L * 24 * 3600 * 1000));
                apply.addProperty("apply_days", "30");
                apply.addProperty("apply_status", "1");
                JsonArray detail = new JsonArray();
                String[][] details = {{"申请要求", "GPA 3.3+"}, {"申请周期", "6个月"}, {"录取率", "30%"}, {"学费", "£30,000"}, {"生活费", "£15,000"}};
                for (String[] d : details) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", d[0]);
                    o.addProperty("value", d[1]);
                    detail.add(o);
                }
                apply.add("apply_detail", detail);
                apply.add("apply_now", task("horizon://app.example/apply"));
                cells.add(cell("school_application", "申请条件", "Application", apply));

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
                JsonObject motto = new JsonObject();
                motto.addProperty("motto_pic", s.get("cover").getAsString());
                motto.addProperty("share_content", cn + "校训");
                motto.addProperty("share_qrcode", req.baseUrl() + "/img/200x200_000000.png");
                cells.add(cell("school_motto", "校训海报", null, motto));
            }
            return cells;
        });

        // The intro pages of a school.
        server.route("GET", "/mobile/schoolv2/intro", req -> {
            JsonObject s = requireSchool(req.store(), req.param("school_id"));
            String cn = s.get("cn_name").getAsString();
            JsonArray list = new JsonArray();
            String[][] parts = {{"学校概况", cn + "是一所世界知名的研究型大学，位于" + s.get("address").getAsString() + "。"},
                    {"历史沿革", cn + "历史悠久，培养了大批杰出校友。"},
                    {"校园设施", cn + "拥有完善的图书馆、实验室和学生公寓。"}};
            for (String[] p : parts) {
                JsonObject o = new JsonObject();
                o.addProperty("title", p[0]);
                o.addProperty("content", "<p>" + p[1] + "</p>");
                o.addProperty("pic", s.get("cover").getAsString());
                list.add(o);
            }
            return list;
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
            String tag = req.required("tag_id");
            JsonElement count = school(req.store()).getAsJsonObject("photos_per_tag").get(tag);
            List<JsonObject> all = new ArrayList<>();
            for (int n = 1; count != null && n <= count.getAsInt(); n++) {
                all.add(mediaItem(req, s, "photo", tag, n));
            }
            return array(page(all, intParam(req, "page", 1), 20));
        });

        // The videos of a school, 10 a page.
        server.route("GET", "/mobile/schoolv2/media_library_video", req -> {
            JsonObject s = requireSchool(req.store(), req.param("school_id"));
            List<JsonObject> all = new ArrayList<>();
            int count = school(req.store()).get("videos_per_school").getAsInt();
            for (int n = 1; n <= count; n++) {
                all.add(mediaItem(req, s, "video", "video", n));
            }
            return array(page(all, intParam(req, "page", 1), 10));
        });

        // One video (a school moment), by the id of media_library_video: video-{school}-video-{n}.
        server.route("GET", "/mobile/schoolv2/video", req -> {
            String id = req.required("id");
            String[] parts = id.split("-");
            if (parts.length == 4) {
                JsonObject s = requireSchool(req.store(), parts[1]);
                return mediaItem(req, s, "video", "video", Integer.parseInt(parts[3]));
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
