// Stand-in backend for tests and the start command: the study-abroad wish steps and the pick-school wizard.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Step 1 (country, year, education, then a degree), step 2 (the profile form for the wish
 * country), the pick transition and the pick result: the seed's schools of the wish country are
 * sorted into spurt, core and basic by the profile's average score against each school's, each
 * stage of the result puts its schools into the user's purposes, and purposes can be added and
 * removed. Seed: "pick" (wish_one, countries, degrees, forms, unsupported, linked_inputs, search,
 * schools, ranking_name, purposes_bottom, summary_same_major, advisor).
 *
 * Status flags: saving the degree sets has_abroad_wish and clears has_three_steps; saving the
 * profile sets both.
 */
final class PickEndpoints implements Endpoints {

    /** Evaluate codes of the tiers, as the app names them: 2 spurt, 3 core, 4 basic, 8 optional. */
    static final int SPURT = 2, CORE = 3, BASIC = 4, OPTIONAL = 8;

    /** One user's answers and purposes. */
    static final class PickState {
        String countryId, yearId, gradeId;
        JsonObject degree;
        final Map<String, String> profile = new LinkedHashMap<>();
        int currentState;
        /** school_id → purpose; insertion order. */
        final Map<String, Purpose> cart = new LinkedHashMap<>();
        int appointmentStatus;
    }

    static final class Purpose {
        final int cartId;
        int evaluate;

        Purpose(int cartId, int evaluate) {
            this.cartId = cartId;
            this.evaluate = evaluate;
        }
    }

    /** The pick state of a user (created empty on first use). */
    static PickState state(Store store, Store.User user) {
        Map<String, PickState> all = store.state("pick", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(user.uid, k -> new PickState());
        }
    }

    private static int nextCartId(Store store) {
        int[] counter = store.state("pick.cart_ids", () -> new int[]{100});
        synchronized (counter) {
            return ++counter[0];
        }
    }

    @Override
    public void register(StubServer server) {
        // List<Step01FirstInfo>: the three questions of step 1.
        server.route("GET", "/mobile/abroad/wish_one", req -> {
            JsonElement w = pick(req.store()).get("wish_one");
            return w != null ? w.deepCopy() : new JsonArray();
        });

        // country_id, year_id, grade_id → Step01SecondModel with the degrees open for that country
        // and education. Keeps the three answers for the degree that is saved next.
        server.route("GET", "/mobile/abroad/wish_two", req -> {
            Store.User u = req.requireUser();
            String countryId = req.param("country_id");
            String gradeId = req.param("grade_id");
            JsonObject country = country(req.store(), countryId);
            if (country == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "请选择意向国家");
            }
            PickState s = state(req.store(), u);
            s.countryId = countryId;
            s.yearId = req.param("year_id");
            s.gradeId = gradeId;

            JsonArray degrees = new JsonArray();
            JsonElement all = pick(req.store()).get("degrees");
            if (all != null && all.isJsonObject() && all.getAsJsonObject().has(countryId)) {
                for (JsonElement d : all.getAsJsonObject().getAsJsonArray(countryId)) {
                    JsonObject degree = d.getAsJsonObject().deepCopy();
                    // A degree may name the educations it is open to; without a list it is open to all.
                    if (degree.has("grades")) {
                        boolean open = false;
                        for (JsonElement g : degree.getAsJsonArray("grades")) {
                            open |= g.getAsString().equals(gradeId);
                        }
                        degree.remove("grades");
                        if (!open) {
                            continue;
                        }
                    }
                    degree.addProperty("country_id", countryId);
                    degree.addProperty("educational", gradeId);
                    degrees.add(degree);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", "适合你的学位");
            data.addProperty("sub_title", name(country) + "留学");
            data.addProperty("same_count", String.valueOf(sumApplies(req.store(), countryId)));
            data.add("degree_list", degrees);
            return data;
        });

        // {data_list:[{degree_id, country_id, educational, title}]}: saves the wish.
        server.route("POST", "/mobile/abroad/wish_two", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            JsonArray list = body != null && body.has("data_list") && body.get("data_list").isJsonArray()
                    ? body.getAsJsonArray("data_list") : null;
            if (list == null || list.size() == 0) {
                throw new ApiError(ApiError.BAD_PARAMS, "请选择学位");
            }
            JsonObject degree = list.get(0).getAsJsonObject();
            PickState s = state(req.store(), u);
            String countryId = str(degree, "country_id");
            if (countryId != null) {
                s.countryId = countryId;
            }
            if (country(req.store(), s.countryId) == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "请选择意向国家");
            }
            if (str(degree, "educational") != null) {
                s.gradeId = str(degree, "educational");
            }
            s.degree = degree.deepCopy();
            s.currentState = 0;
            u.has_abroad_wish = true;
            u.has_three_steps = false;
            return Reply.ok(null, "留学意向已保存");
        });

        // Step01Result: the saved wish; no data while there is none.
        server.route("GET", "/mobile/abroad/get_two_step_info", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            if (!u.has_abroad_wish || s.degree == null) {
                return Reply.ok(null, "暂无留学意向");
            }
            JsonObject country = country(req.store(), s.countryId);
            JsonObject data = new JsonObject();
            JsonArray degrees = new JsonArray();
            degrees.add(keyName(str(s.degree, "degree_id"), str(s.degree, "title")));
            data.add("degree_list", degrees);
            data.add("time", keyName(s.yearId, wishName(req.store(), "wish_year", s.yearId)));
            data.add("education", keyName(s.gradeId, gradeName(req.store(), s.gradeId)));
            JsonArray countries = new JsonArray();
            countries.add(keyName(s.countryId, name(country)));
            data.add("country_list", countries);
            data.addProperty("appointment_status", s.appointmentStatus);
            data.addProperty("is_support_chart", country != null && country.has("support_chart")
                    ? country.get("support_chart").getAsInt() : 1);
            return data;
        });

        // Step02Model: the profile form of the wish country with the saved values, or (type 0) a
        // text and banners where the country has no form.
        server.route("GET", "/mobile/abroad/get_three_step_info_new", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            JsonArray form = form(req.store(), s.countryId);
            JsonObject data = new JsonObject();
            if (form == null) {
                JsonElement unsupported = pick(req.store()).get("unsupported");
                data.addProperty("type", 0);
                data.addProperty("des", unsupported != null ? str(unsupported.getAsJsonObject(), "des") : "");
                data.add("values", unsupported != null && unsupported.getAsJsonObject().has("values")
                        ? unsupported.getAsJsonObject().get("values").deepCopy() : new JsonArray());
                return data;
            }
            JsonArray values = new JsonArray();
            for (JsonElement e : form) {
                JsonObject input = e.getAsJsonObject().deepCopy();
                String saved = s.profile.get(str(input, "input_id"));
                if (saved != null) {
                    input.addProperty("value", saved);
                }
                values.add(input);
            }
            data.addProperty("type", 1);
            data.addProperty("des", "");
            data.add("values", values);
            return data;
        });

        // {country, linkage_input_id, input_value} → the input that depends on that value (for
        // example the score input of the chosen language test), or no data.
        server.route("POST", "/mobile/abroad/user_info", req -> {
            req.requireUser();
            String linkage = req.param("linkage_input_id");
            String value = req.param("input_value");
            JsonElement linked = pick(req.store()).get("linked_inputs");
            if (linkage != null && value != null && linked != null && linked.isJsonObject()
                    && linked.getAsJsonObject().has(linkage)) {
                JsonObject byValue = linked.getAsJsonObject().getAsJsonObject(linkage);
                if (byValue.has(value)) {
                    JsonObject input = byValue.getAsJsonObject(value).deepCopy();
                    Store.User u = req.requireUser();
                    String saved = state(req.store(), u).profile.get(str(input, "input_id"));
                    if (saved != null) {
                        input.addProperty("value", saved);
                    }
                    return input;
                }
            }
            return Reply.ok(null, "");
        });

        // {uid, params:{input_id: value}}: saves the profile; every required input of the form
        // must have a value.
        server.route("POST", "/mobile/abroad/save_three_step", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            JsonObject params = body != null && body.has("params") && body.get("params").isJsonObject()
                    ? body.getAsJsonObject("params") : null;
            if (params == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "请填写背景信息");
            }
            PickState s = state(req.store(), u);
            JsonArray form = form(req.store(), s.countryId);
            if (form != null) {
                for (JsonElement e : form) {
                    JsonObject input = e.getAsJsonObject();
                    String id = str(input, "input_id");
                    if (input.has("required") && input.get("required").getAsBoolean()
                            && (!params.has(id) || params.get(id).getAsString().trim().isEmpty())) {
                        throw new ApiError(ApiError.BAD_PARAMS, "请填写" + str(input, "title"));
                    }
                }
            }
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    s.profile.put(e.getKey(), e.getValue().getAsString());
                }
            }
            // A new profile starts the pick again.
            s.currentState = 0;
            u.has_abroad_wish = true;
            u.has_three_steps = true;
            return Reply.ok(null, "提交成功");
        });

        // The search inputs of the form: GET /mobile<search_url>?name=, the names containing it.
        JsonElement search = pick(server.store()).get("search");
        if (search != null && search.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : search.getAsJsonObject().entrySet()) {
                final JsonArray options = e.getValue().getAsJsonArray();
                server.route("GET", "/mobile" + e.getKey(), req -> {
                    String name = req.param("name");
                    JsonArray found = new JsonArray();
                    for (JsonElement o : options) {
                        String n = str(o.getAsJsonObject(), "name");
                        if (name == null || (n != null && n.toLowerCase().contains(name.trim().toLowerCase()))) {
                            found.add(o.deepCopy());
                        }
                    }
                    return found;
                });
            }
        }

        // PickAnimationBean: the wish, the profile's major, the first school picked, and the
        // applicants in the wish country against those like the user.
        server.route("GET", "/mobile/zenbelio/show_recommend_summary", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            if (s.degree == null || !u.has_three_steps) {
                return Reply.ok(null, "请先完善背景信息");
            }
            List<JsonObject> picks = picks(req.store(), s, 3);
            JsonObject data = new JsonObject();
            data.addProperty("country", name(country(req.store(), s.countryId)));
            data.addProperty("degree", str(s.degree, "title"));
            data.addProperty("major", majorName(req.store(), s));
            data.addProperty("school_name", picks.isEmpty() ? "" : str(picks.get(0), "cn_name"));
            int total = sumApplies(req.store(), s.countryId);
            int same = 0;
            for (JsonObject p : picks) {
                same += p.get("offer_count").getAsInt();
            }
            data.addProperty("total_aplly_count", total);
            data.addProperty("the_same_apply_count", Math.min(same, total));
            return data;
        });

        server.route("GET", "/mobile/zenbelio/query_reserve_user", req -> {
            Store.User u = req.requireUser();
            JsonObject data = new JsonObject();
            data.addProperty("appointment_status", state(req.store(), u).appointmentStatus);
            return data;
        });

        // PickResultDataSource: the user's stage and profile, and the chart of the wish country's
        // schools. No data before the profile is saved or when the country has no schools.
        server.route("GET", "/mobile/zenbelio/show_offer_apply_count", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            List<JsonObject> schools = schools(req.store(), s.countryId);
            if (!u.has_three_steps || s.degree == null || schools.isEmpty()) {
                return Reply.ok(null, "暂无匹配的院校");
            }
            JsonObject info = new JsonObject();
            info.addProperty("current_state", s.currentState);
            info.addProperty("average_score", s.profile.getOrDefault("average_score", ""));
            JsonArray languages = new JsonArray();
            if (s.profile.containsKey("language_score")) {
                JsonObject l = new JsonObject();
                l.addProperty("key", s.profile.getOrDefault("language_type", ""));
                l.addProperty("name", optionName(req.store(), s.countryId, "language_type", s.profile.get("language_type")));
                l.addProperty("value", s.profile.get("language_score"));
                languages.add(l);
            }
            info.add("language_score", languages);
            info.addProperty("university", s.profile.getOrDefault("university", ""));
            info.addProperty("major", majorName(req.store(), s));
            JsonObject intension = new JsonObject();
            intension.addProperty("degree", str(s.degree, "title"));
            intension.addProperty("country", name(country(req.store(), s.countryId)));
            intension.addProperty("year", wishName(req.store(), "wish_year", s.yearId));
            intension.addProperty("major", majorName(req.store(), s));
            info.add("intension", intension);

            JsonObject chart = new JsonObject();
            JsonElement rankingName = pick(req.store()).get("ranking_name");
            chart.addProperty("ranking_name", rankingName != null ? rankingName.getAsString() : "QS排名");
            long offers = 0, applies = 0;
            JsonArray universities = new JsonArray();
            for (JsonObject school : schools) {
                offers += school.get("offer_count").getAsLong();
                applies += school.get("apply_count").getAsLong();
                JsonObject plant = plant(school, 0);
                Purpose p = s.cart.get(str(school, "school_id"));
                if (p != null) {
                    plant.addProperty("cart_school_id", String.valueOf(p.cartId));
                    plant.addProperty("evaluate", p.evaluate);
                }
                universities.add(plant);
            }
            chart.addProperty("offer_count", offers);
            chart.addProperty("apply_count", applies);
            chart.add("universities", universities);
            JsonObject data = new JsonObject();
            data.add("user_info", info);
            data.add("chart", chart);
            return data;
        });

        // Stage n (1 spurt, 2 core, 3 basic, 4 done): the schools of that tier, which join the
        // purposes; the user is at stage n from now on.
        server.route("GET", "/mobile/zenbelio/get_pick_plan/{n}", req -> {
            Store.User u = req.requireUser();
            int n = stage(req.pathParam("n"));
            PickState s = state(req.store(), u);
            requireProfile(u, s);
            List<JsonObject> evaluated = n >= 4 ? picks(req.store(), s, 3) : picksOfTier(req.store(), s, SPURT + n - 1);
            for (JsonObject p : evaluated) {
                String schoolId = str(p, "school_id");
                if (!s.cart.containsKey(schoolId)) {
                    s.cart.put(schoolId, new Purpose(nextCartId(req.store()), p.get("evaluate").getAsInt()));
                }
            }
            s.currentState = n;
            return stepBean(req.store(), s, evaluated);
        });

        // Up to stage n: all schools picked so far, and the purposes.
        server.route("GET", "/mobile/zenbelio/get_all_pick_plan/{n}", req -> {
            Store.User u = req.requireUser();
            int n = stage(req.pathParam("n"));
            PickState s = state(req.store(), u);
            requireProfile(u, s);
            return stepBean(req.store(), s, picks(req.store(), s, Math.min(n, 3)));
        });

        // PickResultWishParams{school_id, evaluate} → the purpose {school_id, evaluate, cart_school_id}.
        server.route("POST", "/mobile/zenbelio/purposes/add", req -> {
            Store.User u = req.requireUser();
            String schoolId = req.param("school_id");
            JsonObject school = school(req.store(), schoolId);
            if (school == null) {
                throw new ApiError(ApiError.NOT_FOUND, "学校不存在");
            }
            String e = req.param("evaluate");
            int evaluate = e == null ? OPTIONAL : Integer.parseInt(e);
            if (evaluate == 0) {
                evaluate = OPTIONAL;
            }
            PickState s = state(req.store(), u);
            Purpose p = s.cart.get(schoolId);
            if (p == null) {
                p = new Purpose(nextCartId(req.store()), evaluate);
                s.cart.put(schoolId, p);
            } else {
                p.evaluate = evaluate;
            }
            JsonObject data = plant(school, p.evaluate);
            data.addProperty("cart_school_id", String.valueOf(p.cartId));
            return Reply.ok(data, "已加入意向院校");
        });

        server.route("GET", "/mobile/zenbelio/purposes/remove/{id}", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            String id = req.pathParam("id");
            for (Iterator<Purpose> it = s.cart.values().iterator(); it.hasNext(); ) {
                if (String.valueOf(it.next().cartId).equals(id)) {
                    it.remove();
                    return Reply.ok(null, "已移除");
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "该意向院校不存在");
        });

        // PickSchoolBean: the purposes grouped by tier (spurt, core, basic, optional), and the
        // bottom banner.
        server.route("GET", "/mobile/zenbelio/query_purposes_list", req -> {
            Store.User u = req.requireUser();
            PickState s = state(req.store(), u);
            JsonObject data = new JsonObject();
            JsonElement bottom = pick(req.store()).get("purposes_bottom");
            data.add("bottom", bottom != null ? bottom.deepCopy() : JsonNull.INSTANCE);
            JsonArray groups = new JsonArray();
            int[] tiers = {SPURT, CORE, BASIC, OPTIONAL};
            String[] titles = {"冲刺院校", "核心院校", "保底院校", "备选院校"};
            String[] contents = {"录取难度较高，值得一搏", "与你的背景最匹配", "录取把握较大", "你自己添加的院校"};
            for (int i = 0; i < tiers.length; i++) {
                JsonArray purposes = new JsonArray();
                for (Map.Entry<String, Purpose> e : s.cart.entrySet()) {
                    if (e.getValue().evaluate != tiers[i]) {
                        continue;
                    }
                    JsonObject school = school(req.store(), e.getKey());
                    if (school == null) {
                        continue;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("cn_name", str(school, "cn_name"));
                    item.addProperty("en_name", str(school, "en_name"));
                    item.addProperty("deadline", school.has("deadline") ? school.get("deadline").getAsInt() : 0);
                    item.addProperty("successful_rate", successRate(s, school));
                    item.addProperty("evaluate", tiers[i]);
                    item.addProperty("in_purposes", 1);
                    item.addProperty("recommend_status", tiers[i] == OPTIONAL ? 0 : 1);
                    item.addProperty("school_id", Integer.parseInt(e.getKey()));
                    item.addProperty("cart_school_id", e.getValue().cartId);
                    item.add("features", school.has("features") ? school.get("features").deepCopy() : new JsonArray());
                    purposes.add(item);
                }
                if (purposes.size() == 0) {
                    continue;
                }
                JsonObject group = new JsonObject();
                group.addProperty("cell_type", "SCHOOL_EVALUATE");
                group.addProperty("evaluate", tiers[i]);
                group.addProperty("title", titles[i]);
                group.addProperty("content", contents[i]);
                JsonObject d = new JsonObject();
                d.add("purposes", purposes);
                group.add("data", d);
                groups.add(group);
            }
            data.add("purposes", groups);
            return data;
        });

        // The advisor who picks schools for the user (zenbelio Consultant), or no data.
        server.route("GET", "/mobile/apply_enhance/new_counselor_select_school", req -> {
            req.requireUser();
            JsonElement advisor = pick(req.store()).get("advisor");
            return advisor != null ? advisor.deepCopy() : Reply.ok(null, "暂无顾问");
        });
    }

    // ---- the pick ------------------------------------------------------------------------

    private static void requireProfile(Store.User u, PickState s) {
        if (!u.has_three_steps || s.degree == null) {
            throw new ApiError(ApiError.BAD_PARAMS, "请先完善背景信息");
        }
    }

    private static int stage(String n) {
        try {
            int v = Integer.parseInt(n);
            if (v >= 1 && v <= 4) {
                return v;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(ApiError.BAD_PARAMS, "参数错误");
    }

    /** The profile's average score, or -1 when there is none. */
    private static double score(PickState s) {
        try {
            return Double.parseDouble(s.profile.getOrDefault("average_score", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The tier of a school for this profile: below the school's score by up to 5 is a spurt, up
     * to 5 above is core, further above is basic; further below, or no score, is none (0).
     */
    static int tier(PickState s, JsonObject school) {
        double score = score(s);
        if (score < 0 || !school.has("gpa")) {
            return 0;
        }
        double diff = score - school.get("gpa").getAsDouble();
        if (diff < -5) {
            return 0;
        }
        if (diff < 0) {
            return SPURT;
        }
        return diff < 5 ? CORE : BASIC;
    }

    private static String successRate(PickState s, JsonObject school) {
        double score = score(s);
        if (score < 0 || !school.has("gpa")) {
            return "";
        }
        long rate = Math.round(60 + (score - school.get("gpa").getAsDouble()) * 5);
        return Math.max(5, Math.min(95, rate)) + "%";
    }

    /** The schools of the tiers up to stage n (1 spurt, 2 core, 3 basic), best ranked first. */
    private static List<JsonObject> picks(Store store, PickState s, int n) {
        List<JsonObject> all = new ArrayList<>();
        for (int t = SPURT; t < SPURT + n; t++) {
            all.addAll(picksOfTier(store, s, t));
        }
        return all;
    }

    private static List<JsonObject> picksOfTier(Store store, PickState s, int tier) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject school : schools(store, s.countryId)) {
            if (tier(s, school) == tier) {
                JsonObject p = plant(school, tier);
                p.addProperty("successful_rate", successRate(s, school));
                found.add(p);
            }
        }
        return found;
    }

    private static JsonObject stepBean(Store store, PickState s, List<JsonObject> evaluated) {
        JsonArray e = new JsonArray();
        for (JsonObject p : evaluated) {
            Purpose purpose = s.cart.get(str(p, "school_id"));
            if (purpose != null) {
                p.addProperty("cart_school_id", String.valueOf(purpose.cartId));
            }
            e.add(p);
        }
        JsonArray plans = new JsonArray();
        for (Map.Entry<String, Purpose> c : s.cart.entrySet()) {
            JsonObject school = school(store, c.getKey());
            if (school == null) {
                continue;
            }
            JsonObject p = plant(school, c.getValue().evaluate);
            p.addProperty("successful_rate", successRate(s, school));
            p.addProperty("cart_school_id", String.valueOf(c.getValue().cartId));
            plans.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("evaluated", e);
        data.add("plans", plans);
        return data;
    }

    /** PickResultPlantBean of a seed school. */
    private static JsonObject plant(JsonObject school, int evaluate) {
        JsonObject p = new JsonObject();
        p.addProperty("school_id", str(school, "school_id"));
        p.addProperty("cn_name", str(school, "cn_name"));
        p.addProperty("en_name", str(school, "en_name"));
        p.addProperty("ranking", school.has("ranking") ? school.get("ranking").getAsInt() : 0);
        p.addProperty("offer_count", school.get("offer_count").getAsInt());
        p.addProperty("apply_count", school.get("apply_count").getAsInt());
        p.addProperty("evaluate", evaluate);
        p.addProperty("category_id", school.has("category_id") ? str(school, "category_id") : "1");
        p.add("features", school.has("features") ? school.get("features").deepCopy() : new JsonArray());
        p.add("rankings", school.has("rankings") ? school.get("rankings").deepCopy() : new JsonArray());
        return p;
    }

    // ---- seed ----------------------------------------------------------------------------

    static JsonObject pick(Store store) {
        JsonElement p = store.seed("pick");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject country(Store store, String countryId) {
        JsonElement countries = pick(store).get("countries");
        if (countryId == null || countries == null) {
            return null;
        }
        for (JsonElement c : countries.getAsJsonArray()) {
            if (countryId.equals(str(c.getAsJsonObject(), "key"))) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray form(Store store, String countryId) {
        JsonElement forms = pick(store).get("forms");
        if (countryId == null || forms == null || !forms.getAsJsonObject().has(countryId)) {
            return null;
        }
        return forms.getAsJsonObject().getAsJsonArray(countryId);
    }

    /** The seed schools of a country, best ranked first. */
    private static List<JsonObject> schools(Store store, String countryId) {
        List<JsonObject> found = new ArrayList<>();
        JsonElement schools = pick(store).get("schools");
        if (countryId == null || schools == null) {
            return found;
        }
        for (JsonElement e : schools.getAsJsonArray()) {
            if (countryId.equals(str(e.getAsJsonObject(), "country_id"))) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparingInt(o -> o.has("ranking") ? o.get("ranking").getAsInt() : Integer.MAX_VALUE));
        return found;
    }

    private static JsonObject school(Store store, String schoolId) {
        JsonElement schools = pick(store).get("schools");
        if (schoolId == null || schools == null) {
            return null;
        }
        for (JsonElement e : schools.getAsJsonArray()) {
            if (schoolId.equals(str(e.getAsJsonObject(), "school_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int sumApplies(Store store, String countryId) {
        int sum = 0;
        for (JsonObject s : schools(store, countryId)) {
            sum += s.get("apply_count").getAsInt();
        }
        return sum;
    }

    /** The name of an answer in a step-1 question's wish list. */
    private static String wishName(Store store, String questionKey, String key) {
        JsonElement questions = pick(store).get("wish_one");
        if (questions != null) {
            for (JsonElement q : questions.getAsJsonArray()) {
                JsonObject question = q.getAsJsonObject();
                if (questionKey.equals(str(question, "key")) && question.has("wish_list")) {
                    for (JsonElement w : question.getAsJsonArray("wish_list")) {
                        if (key != null && key.equals(str(w.getAsJsonObject(), "key"))) {
                            return str(w.getAsJsonObject(), "name");
                        }
                    }
                }
            }
        }
        return key == null ? "" : key;
    }

    private static String gradeName(Store store, String key) {
        JsonElement questions = pick(store).get("wish_one");
        if (questions != null) {
            for (JsonElement q : questions.getAsJsonArray()) {
                for (String list : new String[]{"grade_study_list", "grade_work_list"}) {
                    if (q.getAsJsonObject().has(list)) {
                        for (JsonElement w : q.getAsJsonObject().getAsJsonArray(list)) {
                            if (key != null && key.equals(str(w.getAsJsonObject(), "key"))) {
                                return str(w.getAsJsonObject(), "name");
                            }
                        }
                    }
                }
            }
        }
        return key == null ? "" : key;
    }

    /** The name of a select input's value in the country's form (the value itself otherwise). */
    private static String optionName(Store store, String countryId, String inputId, String value) {
        JsonArray form = form(store, countryId);
        if (form != null && value != null) {
            for (JsonElement e : form) {
                JsonObject input = e.getAsJsonObject();
                if (inputId.equals(str(input, "input_id")) && input.has("list")) {
                    for (JsonElement o : input.getAsJsonArray("list")) {
                        if (value.equals(str(o.getAsJsonObject(), "key"))) {
                            return str(o.getAsJsonObject(), "name");
                        }
                    }
                }
            }
        }
        return value == null ? "" : value;
    }

    private static String majorName(Store store, PickState s) {
        return optionName(store, s.countryId, "major", s.profile.get("major"));
    }

    private static JsonObject keyName(String key, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("name", name);
        return o;
    }

    private static String name(JsonObject o) {
        return o == null ? "" : str(o, "name");
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
