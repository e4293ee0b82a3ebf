// Stand-in backend for tests and the start command: sign-in, sign-up and account endpoints.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * Verification codes (issue, check, expiry), sign-in by code, by password, by a carrier one-key
 * token and by a linked third-party account, password reset/change, profile (name, avatar)
 * changes, avatar upload, phone verification and change, and account cancel.
 * The app signs out on its own (it clears the stored user); there is no sign-out call.
 */
final class SignInEndpoints implements Endpoints {

    private static final Pattern CN_MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern OTHER_MOBILE = Pattern.compile("\\d{4,15}");

    @Override
    public void register(StubServer server) {
        // AuthCodeEntity{mobile, region, type: msg|voice, graph_key?, graph_code?, auth_src} → AuthCode{auth_key}.
        server.route("POST", "/mobile/user/get_authcode", req -> {
            String mobile = checkedMobile(req.param("mobile"), req.param("region"));
            String region = regionOf(req);
            String authSrc = req.param("auth_src");
            Store.User owner = req.store().userByMobile(region, mobile);
            if ("change_pwd".equals(authSrc) && owner == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "该手机号尚未注册");
            }
            if (("register".equals(authSrc) || "change_mobile".equals(authSrc)) && owner != null) {
                throw new ApiError(ApiError.TAKEN, "该手机号已注册");
            }
            String type = req.param("type");
            Store.AuthCode c = req.store().issueCode(mobile, region, authSrc, type);
            JsonObject data = new JsonObject();
            data.addProperty("auth_key", c.authKey);
            return Reply.ok(data, "voice".equals(type) ? "语音验证码已发送，请注意接听" : "验证码已发送");
        });

        // VerifyMobileEntity → checks only; the code stays usable for change_pwd.
        server.route("POST", "/mobile/user/check_code", req -> {
            req.store().checkCode(req.param("auth_key"), req.param("mobile"), regionOf(req), req.param("auth_code"), false);
            return Reply.ok(null, "验证成功");
        });

        // VerifyMobileEntity → UserInfo + is_register (true: an existing account signed in;
        // false: a new account was just created and the app shows its register form).
        server.route("POST", "/mobile/user/check_code_login", req -> {
            String mobile = req.param("mobile");
            String region = regionOf(req);
            req.store().checkCode(req.param("auth_key"), mobile, region, req.param("auth_code"), true);
            Store.User u = req.store().userByMobile(region, mobile);
            boolean existed = u != null;
            if (u == null) {
                u = req.store().createUser(region, mobile);
            }
            u.has_verified_mobile = true;
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), existed), "登录成功");
        });

        // UserVerifyEntity{login_name (mobile, user name or uid), password} → UserInfo.
        server.route("POST", "/mobile/user/login", req -> {
            String loginName = req.param("login_name");
            String password = req.param("password");
            if (loginName == null || password == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "请输入账号和密码");
            }
            Store.User u = req.store().userByLoginName(loginName.trim());
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw new ApiError(ApiError.BAD_LOGIN, "账号或密码错误");
            }
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), true), "登录成功");
        });

        // ShanYanPostEntity{access_token, sns_*?}: the carrier's one-key token. It cannot be
        // checked here: the seed's one_key.tokens maps known tokens to mobiles, any other
        // non-empty token gives one_key.default_mobile. Signs in or signs up that mobile.
        server.route("POST", "/mobile/user/get_phone_number_v2", req -> {
            String token = req.param("access_token");
            if (token == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "一键登录失败，请使用验证码登录");
            }
            String mobile = oneKeyMobile(req.store(), token);
            if (mobile == null) {
                throw new ApiError(ApiError.BAD_LOGIN, "一键登录失败，请使用验证码登录");
            }
            String region = "0086";
            checkSnsFree(req, region, mobile);
            Store.User u = req.store().userByMobile(region, mobile);
            boolean existed = u != null;
            if (u == null) {
                u = req.store().createUser(region, mobile);
            }
            u.has_verified_mobile = true;
            linkSns(req, u);
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), existed), "登录成功");
        });

        // ResetPwdEntity{mobile, region, new_pwd, auth_key, auth_code} → UserInfo, signed in.
        // Used by both "forgot password" and "change password"; ends the account's other sessions.
        server.route("POST", "/mobile/user/change_pwd", req -> {
            String mobile = req.param("mobile");
            String region = regionOf(req);
            String pwd = req.param("new_pwd");
            if (pwd == null || pwd.trim().length() < 6 || pwd.trim().length() > 24) {
                throw new ApiError(ApiError.BAD_PARAMS, "密码须为6-24位");
            }
            Store.User u = req.store().userByMobile(region, mobile);
            if (u == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "该手机号尚未注册");
            }
            req.store().checkCode(req.param("auth_key"), mobile, region, req.param("auth_code"), true);
            u.password = pwd;
            req.store().endSessions(u);
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), true), "密码修改成功");
        });

        // UserProfile{avatar_url?, username?} → UserInfo with the changes.
        server.route("PUT", "/mobile/user/user_profile", req -> {
            Store.User u = req.requireUser();
            String avatar = req.param("avatar_url");
            String name = req.param("username");
            if (avatar == null && name == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "没有要修改的内容");
            }
            if (name != null) {
                name = name.trim();
                if (name.isEmpty() || name.codePointCount(0, name.length()) > 20) {
                    throw new ApiError(ApiError.BAD_PARAMS, "用户名须为1-20个字符");
                }
                Store.User other = req.store().userByLoginName(name);
                if (other != null && other != u) {
                    throw new ApiError(ApiError.TAKEN, "该用户名已被使用");
                }
                u.username = name;
            }
            if (avatar != null) {
                u.avatar = avatar;
            }
            return Reply.ok(req.store().userInfo(u, req.token(), true), "修改成功");
        });

        // Multipart, part "file" → {img_url}: an absolute URL this server serves (/uploads/{name}).
        server.route("POST", "/mobile/user/upload_img", req -> {
            Request.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiError(ApiError.BAD_PARAMS, "请选择要上传的图片");
            }
            String name = req.store().saveUpload(file.fileName, file.contentType, file.bytes);
            JsonObject data = new JsonObject();
            data.addProperty("img_url", req.baseUrl() + "/uploads/" + name);
            return Reply.ok(data, "上传成功");
        });

        // GET with uid+token: cancels the account; its sessions end and no lookup finds it again.
        server.route("GET", "/mobile/user/cancelAccount", req -> {
            String uid = req.uid();
            if (uid != null && req.store().user(uid) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "账号不存在或已注销");
            }
            Store.User u = req.requireUser();
            u.cancelled = true;
            req.store().endSessions(u);
            return Reply.ok(null, "账号已注销");
        });

        // VerifyMobileEntity: marks the account of that mobile as verified → UserInfo.
        server.route("POST", "/mobile/user/verify_mobile", req -> {
            String mobile = req.param("mobile");
            String region = regionOf(req);
            Store.User u = req.store().userByMobile(region, mobile);
            if (u == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "该手机号尚未注册");
            }
            req.store().checkCode(req.param("auth_key"), mobile, region, req.param("auth_code"), true);
            u.has_verified_mobile = true;
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), true), "验证成功");
        });

        // VerifyMobileEntity with uid+token: moves the signed-in account to the new mobile.
        server.route("POST", "/mobile/user/replaceMobile", req -> {
            Store.User u = req.requireUser();
            String mobile = req.param("mobile");
            String region = regionOf(req);
            req.store().checkCode(req.param("auth_key"), mobile, region, req.param("auth_code"), true);
            Store.User other = req.store().userByMobile(region, mobile);
            if (other != null && other != u) {
                throw new ApiError(ApiError.TAKEN, "该手机号已绑定其他账号");
            }
            u.mobile = mobile;
            u.region = region;
            u.has_verified_mobile = true;
            return Reply.ok(req.store().userInfo(u, req.token(), true), "手机号已更换");
        });

        // VerifyMobileEntity + sns_source, sns_id, sns_img, sns_username: links the third-party
        // account to the mobile's account (created if new) and signs in.
        server.route("POST", "/mobile/user/bind_sns", req -> {
            String mobile = req.param("mobile");
            String region = regionOf(req);
            if (req.param("sns_source") == null || req.param("sns_id") == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少第三方账号信息");
            }
            checkSnsFree(req, region, mobile);
            req.store().checkCode(req.param("auth_key"), mobile, region, req.param("auth_code"), true);
            Store.User u = req.store().userByMobile(region, mobile);
            boolean existed = u != null;
            if (u == null) {
                u = req.store().createUser(region, mobile);
            }
            u.has_verified_mobile = true;
            linkSns(req, u);
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), existed), "绑定成功");
        });

        // SNSUser{sns_source, sns_id, sns_img, sns_username} → UserInfo; 42100 when not linked yet.
        server.route("POST", "/mobile/user/sns_login", req -> {
            String source = req.param("sns_source");
            String id = req.param("sns_id");
            if (source == null || id == null) {
                throw new ApiError(ApiError.BAD_PARAMS, "缺少第三方账号信息");
            }
            Store.User u = req.store().userBySns(source, id);
            if (u == null) {
                throw new ApiError(ApiError.SNS_UNBOUND, "请先绑定手机号");
            }
            return Reply.ok(req.store().userInfo(u, req.store().openSession(u), true), "登录成功");
        });

        // mobile, region, sns_source → {is_register}.
        server.route("GET", "/mobile/user/precheck_register", req -> {
            String mobile = checkedMobile(req.param("mobile"), req.param("region"));
            JsonObject data = new JsonObject();
            data.addProperty("is_register", req.store().userByMobile(regionOf(req), mobile) != null);
            return data;
        });
    }

    private static String regionOf(Request req) {
        String r = req.param("region");
        return r == null ? "0086" : r;
    }

    /** The mobile, trimmed, if it fits its region (mainland: 11 digits from 1); else 40002. */
    private static String checkedMobile(String mobile, String region) {
        if (mobile == null) {
            throw new ApiError(ApiError.BAD_MOBILE, "请输入手机号");
        }
        String m = mobile.trim();
        boolean mainland = Store.normalRegion(region).equals("86");
        if (!(mainland ? CN_MOBILE : OTHER_MOBILE).matcher(m).matches()) {
            throw new ApiError(ApiError.BAD_MOBILE, "手机号格式不正确");
        }
        return m;
    }

    /** Mobile of a one-key token from the seed's one_key {tokens{token: mobile}, default_mobile}. */
    private static String oneKeyMobile(Store store, String token) {
        JsonElement cfg = store.seed("one_key");
        if (cfg == null || !cfg.isJsonObject()) {
            return null;
        }
        JsonObject o = cfg.getAsJsonObject();
        if (o.has("tokens") && o.get("tokens").isJsonObject() && o.getAsJsonObject("tokens").has(token)) {
            return o.getAsJsonObject("tokens").get(token).getAsString();
        }
        return o.has("default_mobile") && !o.get("default_mobile").isJsonNull() ? o.get("default_mobile").getAsString() : null;
    }

    /** 40006 when the request's sns_source/sns_id is linked to an account of another mobile. */
    private static void checkSnsFree(Request req, String region, String mobile) {
        String source = req.param("sns_source");
        String id = req.param("sns_id");
        if (source == null || id == null) {
            return;
        }
        Store.User holder = req.store().userBySns(source, id);
        if (holder != null && holder != req.store().userByMobile(region, mobile)) {
            throw new ApiError(ApiError.TAKEN, "该第三方账号已绑定其他手机号");
        }
    }

    /** Links the request's sns_source/sns_id to the user (after {@link #checkSnsFree}). */
    private static void linkSns(Request req, Store.User u) {
        String source = req.param("sns_source");
        String id = req.param("sns_id");
        if (source == null || id == null) {
            return;
        }
        u.sns.put(source, id);
        if (u.avatar == null && req.param("sns_img") != null) {
            u.avatar = req.param("sns_img");
        }
    }
}
