// Stand-in backend for tests and the start command: the in-memory data, seeded from the caller's JSON file.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The stand-in's data. Read-only catalogue data stays in the seed ({@link #seed(String)}); what
 * endpoints change lives here: users, sessions, verification codes, devices, uploads, and any
 * area's own state ({@link #state}). The server runs every handler while holding this object's
 * lock, so handlers need no locking of their own.
 *
 * <p>The seed is JSON text; every {@code {base}} in it is replaced by the server's base URL
 * before parsing, so image and page URLs can point at the stand-in itself.
 */
public final class Store {

    /** An account. Field names follow the app's UserInfo JSON keys. */
    public static final class User {
        public String uid;
        public String username;
        /** Null: no password set yet (signed up by SMS code or one-key); password login fails. */
        public String password;
        public String mobile;
        /** International prefix as the app sends it, e.g. "0086". */
        public String region = "0086";
        public String avatar;
        public boolean has_verified_mobile = true;
        public boolean has_abroad_wish;
        public boolean has_three_steps;
        public boolean is_can_change_wish = true;
        public int vip;
        /** {user_apply_email, apply_email_status} or null. */
        public JsonObject user_apply_email_object;
        /** [{level,name,icon,voice_url,type}]. */
        public JsonArray vips = new JsonArray();
        /** sns_source (qq, weixin, weibo) → sns_id. */
        public final Map<String, String> sns = new LinkedHashMap<>();
        /** Set by account cancel; a cancelled account is found by no lookup. */
        public boolean cancelled;
    }

    /** A verification code issued by get_authcode. */
    public static final class AuthCode {
        public final String authKey;
        public final String mobile;
        public final String region;
        public final String code;
        public final String authSrc;
        public final String type;
        public final long expiresAt;
        public int failures;
        public boolean used;

        AuthCode(String authKey, String mobile, String region, String code, String authSrc, String type, long expiresAt) {
            this.authKey = authKey;
            this.mobile = mobile;
            this.region = region;
            this.code = code;
            this.authSrc = authSrc;
            this.type = type;
            this.expiresAt = expiresAt;
        }
    }

    /** An uploaded file, served back at {baseUrl}/uploads/{name}. */
    public static final class Upload {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        Upload(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Wrong tries after which a code is spent. */
    public static final int MAX_CODE_FAILURES = 5;

    private final JsonObject seed;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, AuthCode> codes = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final Map<String, Object> states = new HashMap<>();
    private long clockOffset;
    private long nextUid = 1001;
    private int uploadCount;

    private Store(JsonObject seed, String baseUrl) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        JsonElement list = seed.get("users");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                addSeedUser(e.getAsJsonObject());
            }
        }
    }

    /** Reads the seed, replacing every {@code {base}} with baseUrl. */
    public static Store load(Reader seedJson, String baseUrl) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = seedJson.read(buf)) > 0) {
            text.append(buf, 0, n);
        }
        String resolved = text.toString().replace("{base}", baseUrl);
        JsonElement root = resolved.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(resolved);
        if (!root.isJsonObject()) {
            throw new IOException("seed must be a JSON object");
        }
        return new Store(root.getAsJsonObject(), baseUrl);
    }

    // ---- seed and area state -------------------------------------------------------------

    /** The whole seed (treat as read-only). */
    public JsonObject seed() {
        return seed;
    }

    /** A top-level seed entry, or null. */
    public JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    /** A deep copy of a seed entry (safe to hand out or change), or null. */
    public JsonElement seedCopy(String key) {
        JsonElement e = seed(key);
        return e == null ? null : e.deepCopy();
    }

    /** A string setting from the seed's "settings" object, or the fallback. */
    public String setting(String key, String fallback) {
        JsonElement s = seed("settings");
        if (s != null && s.isJsonObject() && s.getAsJsonObject().has(key)
                && !s.getAsJsonObject().get(key).isJsonNull()) {
            return s.getAsJsonObject().get(key).getAsString();
        }
        return fallback;
    }

    /**
     * State of one area (favourites, mails, carts, ...), created by init on first use and kept
     * for the server's life. Keys are free text; use the area's name.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, Supplier<T> init) {
        Object v = states.get(key);
        if (v == null) {
            v = init.get();
            states.put(key, v);
        }
        return (T) v;
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- clock ---------------------------------------------------------------------------

    /** Milliseconds, the wall clock plus whatever {@link #advanceClock} added. */
    public synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Moves the store's clock forward, e.g. to let verification codes expire. */
    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    // ---- users and sessions --------------------------------------------------------------

    public synchronized List<User> users() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.cancelled) {
                list.add(u);
            }
        }
        return list;
    }

    /** Live user by uid, or null. */
    public synchronized User user(String uid) {
        User u = uid == null ? null : users.get(uid);
        return u == null || u.cancelled ? null : u;
    }

    /** Live user by mobile in a region ("0086", "86" and "+86" are the same), or null. */
    public synchronized User userByMobile(String region, String mobile) {
        if (mobile == null) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.cancelled && mobile.equals(u.mobile) && sameRegion(region, u.region)) {
                return u;
            }
        }
        return null;
    }

    /** Live user whose mobile, user name or uid is this login name, or null. */
    public synchronized User userByLoginName(String loginName) {
        if (loginName == null) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.cancelled && (loginName.equals(u.mobile) || loginName.equals(u.username) || loginName.equals(u.uid))) {
                return u;
            }
        }
        return null;
    }

    /** Live user linked to this third-party account, or null. */
    public synchronized User userBySns(String source, String snsId) {
        if (source == null || snsId == null) {
            return null;
        }
        for (User u : users.values()) {
            if (!u.cancelled && snsId.equals(u.sns.get(source))) {
                return u;
            }
        }
        return null;
    }

    /** The user of a live session; when uid is given it must be the session's uid. */
    public synchronized User userByToken(String uid, String token) {
        if (token == null) {
            return null;
        }
        String owner = sessions.get(token);
        if (owner == null || (uid != null && !uid.equals(owner))) {
            return null;
        }
        return user(owner);
    }

    /** A new account for this mobile: no password yet, mobile verified, default name. */
    public synchronized User createUser(String region, String mobile) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.region = region == null ? "0086" : region;
        u.mobile = mobile;
        u.username = "用户" + (mobile != null && mobile.length() >= 4 ? mobile.substring(mobile.length() - 4) : u.uid);
        u.avatar = setting("default_avatar", null);
        u.user_apply_email_object = mailbox(null, "1");
        users.put(u.uid, u);
        return u;
    }

    /** Starts a session for the user and returns its new token. */
    public synchronized String openSession(User u) {
        String token = randomHex(16);
        sessions.put(token, u.uid);
        return token;
    }

    /** Ends one session (the token stops working). */
    public synchronized void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Ends every session of the user. */
    public synchronized void endSessions(User u) {
        sessions.values().removeIf(uid -> uid.equals(u.uid));
    }

    /** The app's UserInfo JSON for this user, carrying this token. */
    public synchronized JsonObject userInfo(User u, String token, boolean isRegister) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.username);
        o.addProperty("token", token);
        o.addProperty("mobile", u.mobile);
        o.addProperty("region", u.region);
        o.addProperty("avatar", u.avatar);
        JsonObject status = new JsonObject();
        status.addProperty("has_verified_mobile", u.has_verified_mobile);
        status.addProperty("has_abroad_wish", u.has_abroad_wish);
        status.addProperty("has_three_steps", u.has_three_steps);
        status.addProperty("is_can_change_wish", u.is_can_change_wish);
        o.add("status", status);
        o.addProperty("vip", u.vip);
        if (u.user_apply_email_object != null) {
            o.add("user_apply_email_object", u.user_apply_email_object.deepCopy());
        }
        o.addProperty("is_register", isRegister);
        o.addProperty("is_mine", true);
        o.add("vips", u.vips.deepCopy());
        return o;
    }

    /** {user_apply_email, apply_email_status} JSON. */
    public static JsonObject mailbox(String email, String status) {
        JsonObject o = new JsonObject();
        if (email != null) {
            o.addProperty("user_apply_email", email);
        }
        o.addProperty("apply_email_status", status);
        return o;
    }

    /** "0086", "86" and "+86" name the same region; null counts as the default "0086". */
    public static boolean sameRegion(String a, String b) {
        return normalRegion(a).equals(normalRegion(b));
    }

    static String normalRegion(String r) {
        if (r == null || r.trim().isEmpty()) {
            return "86";
        }
        String s = r.trim();
        while (s.startsWith("+") || s.startsWith("0")) {
            s = s.substring(1);
        }
        return s;
    }

    // ---- verification codes --------------------------------------------------------------

    /**
     * Issues a code for this mobile: the seed's settings.fixed_code if set, else four random
     * digits; valid for settings.code_ttl_seconds (default 300).
     */
    public synchronized AuthCode issueCode(String mobile, String region, String authSrc, String type) {
        String fixed = setting("fixed_code", null);
        String code = fixed != null ? fixed : String.format("%04d", random.nextInt(10000));
        long ttl = Long.parseLong(setting("code_ttl_seconds", "300")) * 1000L;
        AuthCode c = new AuthCode(randomHex(12), mobile, region == null ? "0086" : region, code, authSrc, type, now() + ttl);
        codes.put(c.authKey, c);
        return c;
    }

    /** The code behind an auth_key, or null. */
    public synchronized AuthCode authCode(String authKey) {
        return authKey == null ? null : codes.get(authKey);
    }

    /** The latest code issued for this mobile, or null. */
    public synchronized AuthCode lastCode(String mobile) {
        AuthCode last = null;
        for (AuthCode c : codes.values()) {
            if (c.mobile != null && c.mobile.equals(mobile)) {
                last = c;
            }
        }
        return last;
    }

    /**
     * Checks a code against its auth_key, mobile and region. consume=true spends it (a sign-in
     * or a change); false leaves it usable by the next step (check_code before change_pwd).
     * Throws {@link ApiError#BAD_CODE} with the reason.
     */
    public synchronized AuthCode checkCode(String authKey, String mobile, String region, String code, boolean consume) {
        if (code == null || code.isEmpty()) {
            throw new ApiError(ApiError.BAD_CODE, "请输入验证码");
        }
        AuthCode c = authCode(authKey);
        if (c == null || c.used) {
            throw new ApiError(ApiError.BAD_CODE, "验证码已失效，请重新获取");
        }
        if (now() > c.expiresAt) {
            c.used = true;
            throw new ApiError(ApiError.BAD_CODE, "验证码已过期，请重新获取");
        }
        if (mobile == null || !mobile.equals(c.mobile) || !sameRegion(region, c.region)) {
            throw new ApiError(ApiError.BAD_CODE, "手机号与验证码不匹配");
        }
        if (!code.equals(c.code)) {
            c.failures++;
            if (c.failures >= MAX_CODE_FAILURES) {
                c.used = true;
                throw new ApiError(ApiError.BAD_CODE, "验证码错误次数过多，请重新获取");
            }
            throw new ApiError(ApiError.BAD_CODE, "验证码错误");
        }
        if (consume) {
            c.used = true;
        }
        return c;
    }

    // ---- devices -------------------------------------------------------------------------

    /** Registers or updates a device by its uuid; returns the stored record. */
    public synchronized JsonObject saveDevice(JsonObject fields) {
        String uuid = fields.get("uuid").getAsString();
        JsonObject d = devices.get(uuid);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("uuid", uuid);
            d.addProperty("registered_at", now());
            devices.put(uuid, d);
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        d.addProperty("updated_at", now());
        return d;
    }

    /** A registered device by uuid, or null. */
    public synchronized JsonObject device(String uuid) {
        return uuid == null ? null : devices.get(uuid);
    }

    public synchronized List<JsonObject> devices() {
        return Collections.unmodifiableList(new ArrayList<>(devices.values()));
    }

    // ---- uploads -------------------------------------------------------------------------

    /** Keeps the bytes and returns the name they are served under (/uploads/{name}). */
    public synchronized String saveUpload(String fileName, String contentType, byte[] bytes) {
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "");
        }
        String name = "u" + (++uploadCount) + "_" + randomHex(4) + ext;
        uploads.put(name, new Upload(name, contentType, bytes));
        return name;
    }

    public synchronized Upload upload(String name) {
        return name == null ? null : uploads.get(name);
    }

    // ---- helpers -------------------------------------------------------------------------

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private void addSeedUser(JsonObject o) {
        User u = new User();
        u.uid = str(o, "uid");
        u.username = str(o, "username");
        u.password = str(o, "password");
        u.mobile = str(o, "mobile");
        if (str(o, "region") != null) {
            u.region = str(o, "region");
        }
        u.avatar = str(o, "avatar");
        JsonObject status = o.has("status") && o.get("status").isJsonObject() ? o.getAsJsonObject("status") : new JsonObject();
        u.has_verified_mobile = bool(status, "has_verified_mobile", true);
        u.has_abroad_wish = bool(status, "has_abroad_wish", false);
        u.has_three_steps = bool(status, "has_three_steps", false);
        u.is_can_change_wish = bool(status, "is_can_change_wish", true);
        u.vip = o.has("vip") ? o.get("vip").getAsInt() : 0;
        u.user_apply_email_object = o.has("user_apply_email_object") && o.get("user_apply_email_object").isJsonObject()
                ? o.getAsJsonObject("user_apply_email_object") : mailbox(null, "1");
        if (o.has("vips") && o.get("vips").isJsonArray()) {
            u.vips = o.getAsJsonArray("vips");
        }
        if (o.has("sns") && o.get("sns").isJsonObject()) {
            for (Iterator<Map.Entry<String, JsonElement>> it = o.getAsJsonObject("sns").entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> e = it.next();
                u.sns.put(e.getKey(), e.getValue().getAsString());
            }
        }
        users.put(u.uid, u);
        String token = str(o, "token");
        if (token != null) {
            sessions.put(token, u.uid);
        }
        try {
            nextUid = Math.max(nextUid, Long.parseLong(u.uid) + 1);
        } catch (NumberFormatException ignored) {
            // non-numeric seed uids leave the counter alone
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : fallback;
    }
}
