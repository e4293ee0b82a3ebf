// Stand-in backend for tests and the start command: services and messages (adviser rating, appointment, visa, mailbox, mails, system messages).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Seed "service":
 * <ul>
 * <li>grade_status {title, detail, image}, advisers {uid: [{id, name, bsid, avatar, job,
 * advisor_type}]}, stars [{star_level, star_msg, star_tag[{index, value, tag_id}]}],
 * grade_tip, share {share_url, share_title, share_sub_title, share_pic}: the advisers to rate.
 * A rating (1 to 5 stars, a comment of at most 100 characters) is kept per adviser and service
 * period (bsid); a rated adviser shows as rated with the stars given.</li>
 * <li>appointment_form [MakeAppointmentInfo without answers], regions {id: name}: the intention
 * form; the answers saved by saveUserInfo come back checked on the next query_user.</li>
 * <li>visa {countries [{country_id, country_name}], ages [{key, value}], details {country_id +
 * "_" + age_type: VisaSerViceDetail}, materials {news_id: html}}: the choice made when the detail
 * is read is kept as the user's visa condition.</li>
 * <li>mail_suffix, mails {uid: [{email_id, from{key,name}, to[], title, iso_time, html_content,
 * is_read, files[{name, path, type, size}]}]}, files {path: text}: the application mailbox. A
 * name saved with save_user_email must be 6 to 10 letters, digits, "_", "-" or "." starting with
 * a letter; it is kept as name@suffix with status "0" (not yet activated).</li>
 * <li>sysmsgs {uid: [{id, sid, content, read_status, created, type, workflow}]}.</li>
 * </ul>
 * The unread counts of /mobile/device/my/counts come from {@link #unreadMails} and
 * {@link #unreadSysMsgs}.
 */
public final class ServiceEndpoints implements Endpoints {

    private static final Pattern MAIL_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_\\-.]{5,9}$");

    static JsonObject service(Store store) {
        JsonElement e = store.seed("service");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---- state ---------------------------------------------------------------------------

    /** "adviserId:bsid" → the saved rating (ConsultantScoreParams as sent). */
    public static Map<String, JsonObject> ratings(Store store) {
        return store.state("service.ratings", LinkedHashMap::new);
    }

    /** uid → the last saved appointment (PostWishInfo as sent). */
    public static Map<String, JsonObject> appointments(Store store) {
        return store.state("service.appointments", HashMap::new);
    }

    /** uid → the visa condition {country_id, country, age_type, age}. */
    static Map<String, JsonObject> visaConditions(Store store) {
        return store.state("service.visa", HashMap::new);
    }

    /** uid → the user's mails (copies of the seed, read flags changing). */
    static List<JsonObject> mails(Store store, String uid) {
        Map<String, List<JsonObject>> all = store.state("service.mails", () -> {
            Map<String, List<JsonObject>> map = new HashMap<>();
            JsonObject seeded = ApplyEndpoints.obj(service(store), "mails");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement m : e.getValue().getAsJsonArray()) {
                    list.add(m.getAsJsonObject().deepCopy());
                }
                map.put(e.getKey(), list);
            }
            return map;
        });
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }

    /** uid → the user's system messages. */
    static List<JsonObject> sysMsgs(Store store, String uid) {
        Map<String, List<JsonObject>> all = store.state("service.sysmsgs", () -> {
            Map<String, List<JsonObject>> map = new HashMap<>();
            JsonObject seeded = ApplyEndpoints.obj(service(store), "sysmsgs");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement m : e.getValue().getAsJsonArray()) {
                    JsonObject msg = m.getAsJsonObject().deepCopy();
                    msg.addProperty("uid", e.getKey());
                    list.add(msg);
                }
                map.put(e.getKey(), list);
            }
            return map;
        });
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }

    /** How many of the user's mails are unread. */
    public static int unreadMails(Store store, String uid) {
        int n = 0;
        List<JsonObject> list = mails(store, uid);
        synchronized (list) {
            for (JsonObject m : list) {
                n += ApplyEndpoints.bool(m, "is_read") ? 0 : 1;
            }
        }
        return n;
    }

    public static int allMails(Store store, String uid) {
        List<JsonObject> list = mails(store, uid);
        synchronized (list) {
            return list.size();
        }
    }

    /** How many of the user's system messages are unread. */
    public static int unreadSysMsgs(Store store, String uid) {
        int n = 0;
        List<JsonObject> list = sysMsgs(store, uid);
        synchronized (list) {
            for (JsonObject m : list) {
                n += "1".equals(ApplyEndpoints.str(m, "read_status")) ? 0 : 1;
            }
        }
        return n;
    }

    // ---- endpoints -----------------------------------------------------------------------

    @Override
    public void register(StubServer server) {
        // ConsultantListDetail {status, consultants}: the user's advisers, state true once rated.
        server.route("GET", "/mobile/service/service_grade_list", req -> {
            Store.User u = req.requireUser();
            JsonObject d = new JsonObject();
            d.add("status", ApplyEndpoints.obj(service(req.store()), "grade_status").deepCopy());
            JsonArray list = new JsonArray();
            for (JsonObject a : advisers(req.store(), u.uid)) {
                JsonObject c = new JsonObject();
                for (String k : new String[]{"id", "name", "bsid", "avatar", "job"}) {
                    if (a.has(k)) {
                        c.add(k, a.get(k).deepCopy());
                    }
                }
                JsonObject rating = rating(req.store(), a);
                c.addProperty("state", rating != null);
                c.addProperty("star_level", rating != null ? Integer.parseInt(ApplyEndpoints.str(rating, "advisor_level")) : 0);
                list.add(c);
            }
            d.add("consultants", list);
            return d;
        });

        // ConsultantScoreDetail of one adviser; empty ids (the NPS pop-up) mean the user's first unrated adviser.
        server.route("GET", "/mobile/service/grade_detail", req -> {
            Store.User u = req.requireUser();
            String advisorId = req.param("advisor_id");
            String bsId = req.param("bs_id");
            JsonObject adviser = null;
            for (JsonObject a : advisers(req.store(), u.uid)) {
                boolean named = advisorId != null && advisorId.equals(ApplyEndpoints.str(a, "id"))
                        && (bsId == null || bsId.equals(ApplyEndpoints.str(a, "bsid")));
                boolean firstOpen = advisorId == null && rating(req.store(), a) == null;
                if (named || firstOpen) {
                    adviser = a;
                    break;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("tip", ApplyEndpoints.str(service(req.store()), "grade_tip"));
            d.add("stars", ApplyEndpoints.arr(service(req.store()), "stars").deepCopy());
            if (adviser != null) {
                JsonObject advisor = new JsonObject();
                advisor.addProperty("advisor_name", ApplyEndpoints.str(adviser, "name"));
                advisor.addProperty("advisor_id", ApplyEndpoints.str(adviser, "id"));
                advisor.addProperty("advisor_photo", ApplyEndpoints.str(adviser, "avatar"));
                advisor.addProperty("advisor_type", ApplyEndpoints.str(adviser, "advisor_type"));
                d.add("advisor", advisor);
                d.addProperty("bs_id", ApplyEndpoints.str(adviser, "bsid"));
            }
            return d;
        });

        // ConsultantScoreParams → ConsultantScoreResult: the rating is kept for the adviser and period.
        server.route("POST", "/mobile/service/save_service_grade", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            if (body == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少参数");
            }
            String advisorId = ApplyEndpoints.str(body, "advisor_id");
            String bsId = ApplyEndpoints.str(body, "bs_id");
            JsonObject adviser = null;
            for (JsonObject a : advisers(req.store(), u.uid)) {
                if (advisorId != null && advisorId.equals(ApplyEndpoints.str(a, "id"))
                        && (bsId == null || bsId.isEmpty() || bsId.equals(ApplyEndpoints.str(a, "bsid")))) {
                    adviser = a;
                }
            }
            if (adviser == null) {
                throw new ApiError(ApiError.NOT_FOUND, "顾问不存在");
            }
            int level;
            try {
                level = Integer.parseInt(ApplyEndpoints.str(body, "advisor_level"));
            } catch (RuntimeException e) {
                level = 0;
            }
            if (level < 1 || level > 5) {
                throw new ApiError(ApiError.BAD_PARAMS, "请选择评分");
            }
            String comment = ApplyEndpoints.str(body, "advisor_comments");
            if (comment != null && comment.codePointCount(0, comment.length()) > 100) {
                throw new ApiError(ApiError.BAD_PARAMS, "评价内容不能超过100字");
            }
            Map<String, JsonObject> ratings = ratings(req.store());
            synchronized (ratings) {
                JsonObject kept = body.deepCopy();
                kept.addProperty("uid", u.uid);
                ratings.put(ApplyEndpoints.str(adviser, "id") + ":" + ApplyEndpoints.str(adviser, "bsid"), kept);
            }
            JsonObject share = ApplyEndpoints.obj(service(req.store()), "share");
            JsonObject r = new JsonObject();
            // a share card for a warm rating, thanks alone otherwise
            boolean share4 = level >= 4 && share.has("share_url");
            r.addProperty("share_url", share4 ? ApplyEndpoints.str(share, "share_url") : "");
            r.addProperty("share_title", share4 ? ApplyEndpoints.str(share, "share_title") : "");
            r.addProperty("share_sub_title", share4 ? ApplyEndpoints.str(share, "share_sub_title") : "");
            r.addProperty("share_pic", share4 ? ApplyEndpoints.str(share, "share_pic") : "");
            r.addProperty("share_tip", share4 ? "感谢您的评价！分享给好友，一起收获好 offer" : "感谢您的评价，我们会继续努力！");
            return r;
        });

        // List<MakeAppointmentInfo>: the form, with the user's saved answers checked.
        server.route("GET", "/mobile/schoolv2/query_user", req -> {
            Store.User u = req.requireUser();
            JsonObject saved;
            Map<String, JsonObject> all = appointments(req.store());
            synchronized (all) {
                saved = all.get(u.uid);
            }
            JsonArray form = ApplyEndpoints.arr(service(req.store()), "appointment_form").deepCopy();
            if (saved != null) {
                JsonObject regions = ApplyEndpoints.obj(service(req.store()), "regions");
                for (JsonElement e : form) {
                    answer(e.getAsJsonObject(), saved, regions);
                }
            }
            return form;
        });

        // PostWishInfo → confirmation text: the appointment is kept for the user.
        server.route("POST", "/mobile/schoolv2/saveUserInfo", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json();
            if (body == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少参数");
            }
            for (String k : new String[]{"real_name", "contact", "wish_country", "wish_degree", "wish_year", "city_id"}) {
                String v = ApplyEndpoints.str(body, k);
                if (v == null || v.trim().isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMS, "请完善预约信息");
                }
            }
            Map<String, JsonObject> all = appointments(req.store());
            synchronized (all) {
                all.put(u.uid, body.deepCopy());
            }
            return "预约成功，顾问将在1个工作日内与您联系";
        });

        // VisaServiceEntry: the choices and the user's last condition.
        server.route("GET", "/mobile/apply_enhance/user_visa_condition", req -> {
            Store.User u = req.requireUser();
            JsonObject visa = ApplyEndpoints.obj(service(req.store()), "visa");
            JsonObject d = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("country_list", ApplyEndpoints.arr(visa, "countries").deepCopy());
            data.add("age_list", ApplyEndpoints.arr(visa, "ages").deepCopy());
            d.add("data_map", data);
            JsonObject condition;
            Map<String, JsonObject> all = visaConditions(req.store());
            synchronized (all) {
                condition = all.get(u.uid);
            }
            d.addProperty("flag", condition != null ? "1" : "0");
            if (condition != null) {
                d.add("condition_map", condition.deepCopy());
            }
            return d;
        });

        // VisaSerViceDetail of a country and age group; the choice becomes the user's condition.
        server.route("GET", "/mobile/apply_enhance/visa_material_list", req -> {
            Store.User u = req.requireUser();
            String country = req.required("country_id");
            String age = req.required("age_type");
            JsonObject visa = ApplyEndpoints.obj(service(req.store()), "visa");
            JsonObject details = ApplyEndpoints.obj(visa, "details");
            String key = country + "_" + age;
            if (!details.has(key)) {
                throw new ApiError(ApiError.NOT_FOUND, "暂无该国家的签证资料");
            }
            JsonObject condition = new JsonObject();
            condition.addProperty("country_id", country);
            condition.addProperty("age_type", age);
            for (JsonElement c : ApplyEndpoints.arr(visa, "countries")) {
                if (country.equals(ApplyEndpoints.str(c.getAsJsonObject(), "country_id"))) {
                    condition.addProperty("country", ApplyEndpoints.str(c.getAsJsonObject(), "country_name"));
                }
            }
            for (JsonElement a : ApplyEndpoints.arr(visa, "ages")) {
                if (age.equals(ApplyEndpoints.str(a.getAsJsonObject(), "value"))) {
                    condition.addProperty("age", ApplyEndpoints.str(a.getAsJsonObject(), "key"));
                }
            }
            Map<String, JsonObject> all = visaConditions(req.store());
            synchronized (all) {
                all.put(u.uid, condition);
            }
            return details.get(key).deepCopy();
        });

        // VisaMaterialDetail {content_html} of one material.
        server.route("GET", "/mobile/apply_enhance/visa_material_detail", req -> {
            String id = req.required("news_id");
            JsonObject materials = ApplyEndpoints.obj(ApplyEndpoints.obj(service(req.store()), "visa"), "materials");
            if (!materials.has(id)) {
                throw new ApiError(ApiError.NOT_FOUND, "资料不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("content_html", materials.get(id).getAsString());
            return r;
        });

        // MailBoxSuffix {suffix}.
        server.route("GET", "/mobile/mail/suffix", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("suffix", ApplyEndpoints.str(service(req.store()), "mail_suffix"));
            return r;
        });

        // {email}: name@suffix becomes the user's mailbox, not yet activated (status "0").
        server.route("POST", "/mobile/mail/save_user_email", req -> {
            Store.User u = req.requireUser();
            String email = req.required("email");
            String suffix = "@" + ApplyEndpoints.str(service(req.store()), "mail_suffix");
            if (!email.endsWith(suffix) || !MAIL_NAME.matcher(email.substring(0, email.length() - suffix.length())).matches()) {
                throw new ApiError(ApiError.BAD_PARAMS, "邮箱名称须为6-10位，以字母开头");
            }
            for (Store.User other : req.store().users()) {
                JsonObject box = other.user_apply_email_object;
                if (other != u && box != null && email.equals(ApplyEndpoints.str(box, "user_apply_email"))) {
                    throw new ApiError(ApiError.TAKEN, "该邮箱名称已被使用");
                }
            }
            synchronized (req.store()) {
                u.user_apply_email_object = Store.mailbox(email, "0");
            }
            return Reply.ok(new JsonObject(), "申请成功，邮箱将在审核后开通");
        });

        // List<MailListItem>: a page (page from 1, size) of the user's mails, newest first.
        server.route("GET", "/mobile/mail/inbox", req -> {
            Store.User u = req.requireUser();
            int page = intParam(req, "page", 1);
            int size = intParam(req, "size", 30);
            List<JsonObject> list = mails(req.store(), u.uid);
            JsonArray out = new JsonArray();
            synchronized (list) {
                List<JsonObject> sorted = new ArrayList<>(list);
                sorted.sort((a, b) -> String.valueOf(ApplyEndpoints.str(b, "iso_time"))
                        .compareTo(String.valueOf(ApplyEndpoints.str(a, "iso_time"))));
                for (int i = (page - 1) * size; i < Math.min(sorted.size(), page * size); i++) {
                    JsonObject m = sorted.get(i);
                    JsonObject item = new JsonObject();
                    item.addProperty("mid", "m" + ApplyEndpoints.str(m, "email_id"));
                    item.add("email_id", m.get("email_id").deepCopy());
                    item.add("from", ApplyEndpoints.obj(m, "from").deepCopy());
                    item.add("to", ApplyEndpoints.arr(m, "to").deepCopy());
                    item.addProperty("title", ApplyEndpoints.str(m, "title"));
                    item.addProperty("iso_time", ApplyEndpoints.str(m, "iso_time"));
                    item.addProperty("is_read", ApplyEndpoints.bool(m, "is_read"));
                    item.addProperty("attachment", ApplyEndpoints.arr(m, "files").size());
                    out.add(item);
                }
            }
            return out;
        });

        // MailDetailModel of one mail; attachments download from {base}/mobile/mail/files/{path}.
        server.route("GET", "/mobile/mail/mails/{id}", req -> {
            Store.User u = req.requireUser();
            JsonObject m = mail(req.store(), u.uid, req.pathParam("id"));
            JsonObject d = new JsonObject();
            d.addProperty("title", ApplyEndpoints.str(m, "title"));
            d.add("from", ApplyEndpoints.obj(m, "from").deepCopy());
            d.add("to", ApplyEndpoints.arr(m, "to").deepCopy());
            d.addProperty("iso_time", ApplyEndpoints.str(m, "iso_time"));
            d.addProperty("html_content", ApplyEndpoints.str(m, "html_content"));
            JsonArray files = new JsonArray();
            for (JsonElement f : ApplyEndpoints.arr(m, "files")) {
                JsonObject file = f.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("name", ApplyEndpoints.str(file, "name"));
                out.addProperty("file_url", req.baseUrl() + "/mobile/mail/files/" + ApplyEndpoints.str(file, "path")
                        + "?sid=" + u.uid);
                out.addProperty("type", ApplyEndpoints.str(file, "type"));
                out.addProperty("size", ApplyEndpoints.str(file, "size"));
                files.add(out);
            }
            d.add("files", files);
            return d;
        });

        // Marks the mail read (body null).
        server.route("PUT", "/mobile/mail/mails/{id}", req -> {
            Store.User u = req.requireUser();
            JsonObject m = mail(req.store(), u.uid, req.pathParam("id"));
            synchronized (mails(req.store(), u.uid)) {
                m.addProperty("is_read", true);
            }
            return new JsonObject();
        });

        // The bytes of an attachment of one of the user's mails; the mail server session is the sid.
        server.route("GET", "/mobile/mail/files/{path}", req -> {
            String sid = req.query("sid");
            String path = req.pathParam("path");
            String owner = null;
            for (Store.User u : req.store().users()) {
                for (JsonObject m : mails(req.store(), u.uid)) {
                    for (JsonElement f : ApplyEndpoints.arr(m, "files")) {
                        if (path.equals(ApplyEndpoints.str(f.getAsJsonObject(), "path"))) {
                            owner = u.uid;
                        }
                    }
                }
            }
            JsonObject files = ApplyEndpoints.obj(service(req.store()), "files");
            if (owner == null || !owner.equals(sid) || !files.has(path)) {
                return Reply.notFound();
            }
            return Reply.raw("application/octet-stream", files.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        });

        // SysMsgList {syslist}: the user's system messages, newest first ({uid, token} also in the body).
        server.route("POST", "/mobile/apply/sysmsgList", req -> {
            Store.User u = req.requireUser();
            List<JsonObject> list = sysMsgs(req.store(), u.uid);
            JsonArray out = new JsonArray();
            synchronized (list) {
                List<JsonObject> sorted = new ArrayList<>(list);
                sorted.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
                for (JsonObject m : sorted) {
                    out.add(m.deepCopy());
                }
            }
            JsonObject d = new JsonObject();
            d.add("syslist", out);
            return d;
        });

        // UpdateSysStatus {uid, token, id}: the message is read.
        server.route("POST", "/mobile/apply/updateStatus", req -> {
            Store.User u = req.requireUser();
            String id = req.required("id");
            List<JsonObject> list = sysMsgs(req.store(), u.uid);
            synchronized (list) {
                for (JsonObject m : list) {
                    if (id.equals(ApplyEndpoints.str(m, "id"))) {
                        m.addProperty("read_status", "1");
                        return new JsonObject();
                    }
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "消息不存在");
        });
    }

    private static List<JsonObject> advisers(Store store, String uid) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject all = ApplyEndpoints.obj(service(store), "advisers");
        if (all.has(uid)) {
            for (JsonElement a : all.getAsJsonArray(uid)) {
                list.add(a.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject rating(Store store, JsonObject adviser) {
        Map<String, JsonObject> ratings = ratings(store);
        synchronized (ratings) {
            return ratings.get(ApplyEndpoints.str(adviser, "id") + ":" + ApplyEndpoints.str(adviser, "bsid"));
        }
    }

    private static JsonObject mail(Store store, String uid, String id) {
        List<JsonObject> list = mails(store, uid);
        synchronized (list) {
            for (JsonObject m : list) {
                if (id.equals(ApplyEndpoints.str(m, "email_id"))) {
                    return m;
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "邮件不存在");
    }

    /** Marks the saved answer of one form row checked. */
    private static void answer(JsonObject row, JsonObject saved, JsonObject regions) {
        String key = ApplyEndpoints.str(row, "key");
        JsonArray wishes = ApplyEndpoints.arr(row, "wish_list");
        if (key == null) {
            return;
        }
        switch (key) {
            case "wish_country":
            case "wish_degree":
            case "wish_year":
                for (JsonElement w : wishes) {
                    JsonObject wish = w.getAsJsonObject();
                    wish.addProperty("checked", String.valueOf(ApplyEndpoints.str(wish, "key")).equals(ApplyEndpoints.str(saved, key)));
                }
                break;
            case "name": {
                JsonObject wish = new JsonObject();
                wish.addProperty("key", "name");
                wish.addProperty("name", ApplyEndpoints.str(saved, "real_name"));
                JsonArray one = new JsonArray();
                one.add(wish);
                row.add("wish_list", one);
                break;
            }
            case "contact":
                for (JsonElement w : wishes) {
                    JsonObject wish = w.getAsJsonObject();
                    boolean mine = String.valueOf(ApplyEndpoints.str(wish, "key")).equals(ApplyEndpoints.str(saved, "contact_type"));
                    wish.addProperty("checked", mine);
                    if (mine) {
                        wish.addProperty("value", ApplyEndpoints.str(saved, "contact"));
                    }
                }
                break;
            case "location": {
                if (ApplyEndpoints.str(saved, "city_id") == null) {
                    break;
                }
                JsonArray where = new JsonArray();
                JsonObject province = new JsonObject();
                province.addProperty("key", "province");
                province.addProperty("name", ApplyEndpoints.str(saved, "province_id"));
                province.addProperty("value", nameOf(regions, ApplyEndpoints.str(saved, "province_id")));
                JsonObject city = new JsonObject();
                city.addProperty("key", "city");
                city.addProperty("name", ApplyEndpoints.str(saved, "city_id"));
                city.addProperty("value", nameOf(regions, ApplyEndpoints.str(saved, "city_id")));
                where.add(province);
                where.add(city);
                row.add("wish_list", where);
                break;
            }
            case "content": {
                JsonObject wish = new JsonObject();
                wish.addProperty("key", "content");
                wish.addProperty("name", ApplyEndpoints.str(saved, "consult_data"));
                JsonArray one = new JsonArray();
                one.add(wish);
                row.add("wish_list", one);
                break;
            }
            default:
                break;
        }
    }

    /** The name of a province or city id, the id itself when unknown. */
    private static String nameOf(JsonObject regions, String id) {
        return id != null && regions.has(id) ? regions.get(id).getAsString() : id;
    }

    private static int intParam(Request req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v != null ? Math.max(1, Integer.parseInt(v)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMS, "参数错误：" + name);
        }
    }
}
