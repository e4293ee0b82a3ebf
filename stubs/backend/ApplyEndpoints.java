// Stand-in backend for tests and the start command: the Apply tab (today, cards, journey), material snapshots, the pay center and VIP.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed "apply":
 * <ul>
 * <li>today {show_newbie_board, list[TodayCard]}, offer_list [OfferTip], countries [{country_id,
 * country_name, flag}], country_articles {country_id: TodayRecommend}, knowledge {choose,
 * material, apply, prepare: url}, banners {key: [Banner]}, course {uid: UserCourse}.</li>
 * <li>orders {uid: [{order_id, group, school_cname, school_ename, major_cname, major_ename,
 * course_ename, school_confirmed, material_confirmed, offer, apply_fee, fee_paid, update_time}]}:
 * the user's applications. The choose card lists every order (confirm_school while unconfirmed);
 * the material card the confirmed ones (confirm_material, then view_material); the apply card
 * those whose material is confirmed, with the application fee (paid or not); the prepare card
 * those with an offer. Confirmations are kept per order.</li>
 * <li>material_snapshots {order_id: {snapshot_list}}; is_confirm comes from the order. files {path:
 * text}: attachments, at /mobile/apply/files/{path}.</li>
 * <li>pay_channels [PayChannel], coupons {uid: [CouponsInfo]} (keys cur_id, type "1" discount in
 * tenths / "2" amount off, code, name, money, start_time, end_time, description; order_kind, the
 * payments it fits: "apply_fee" or "vip").</li>
 * <li>vip {types: {type: {name, icon, voice_url, items_id, sku_id, items_price, price_number,
 * months (how long a purchase lasts), pic_list, rights: MemberRules without vip_user_info}},
 * details {news_id: html}}.</li>
 * </ul>
 * A payment (application fee or VIP purchase) is created unpaid. get_pay_params fixes the channel,
 * the coupon and the amount; send_client_pay_result only records what the device's pay SDK
 * answered. Only {@link #markPaid} (what the pay provider's notice would do; a test's own call)
 * makes it paid: the fee shows as paid on the apply card, a VIP purchase raises the user's level.
 */
public final class ApplyEndpoints implements Endpoints {

    /** One application order of a user (state "apply.orders"). */
    static final class Order {
        String orderId;
        String uid;
        JsonObject seed;
        boolean schoolConfirmed;
        boolean materialConfirmed;
        boolean offer;
        boolean feePaid;
        double fee;
    }

    /** One payment (state "apply.payments"). */
    static final class Payment {
        String payId;
        String uid;
        /** "apply_fee" or "vip". */
        String kind;
        /** order_id or VIP type. */
        String ref;
        String name;
        String desc;
        String img;
        double price;
        boolean paid;
        /** When it was paid (store clock, millis). */
        long paidAt;
        String channel;
        String couponCode;
        double amountDue;
        final List<JsonObject> clientResults = new ArrayList<>();
    }

    // ---- state ---------------------------------------------------------------------------

    static JsonObject apply(Store store) {
        JsonElement e = store.seed("apply");
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** uid → that user's orders, in seed order. */
    static Map<String, List<Order>> orders(Store store) {
        return store.state("apply.orders", () -> {
            Map<String, List<Order>> map = new HashMap<>();
            JsonObject seeded = obj(apply(store), "orders");
            for (Map.Entry<String, JsonElement> e : seeded.entrySet()) {
                List<Order> list = new ArrayList<>();
                for (JsonElement o : e.getValue().getAsJsonArray()) {
                    JsonObject s = o.getAsJsonObject();
                    Order order = new Order();
                    order.orderId = str(s, "order_id");
                    order.uid = e.getKey();
                    order.seed = s;
                    order.schoolConfirmed = bool(s, "school_confirmed");
                    order.materialConfirmed = bool(s, "material_confirmed");
                    order.offer = bool(s, "offer");
                    order.feePaid = bool(s, "fee_paid");
                    order.fee = s.has("apply_fee") ? s.get("apply_fee").getAsDouble() : 0;
                    list.add(order);
                }
                map.put(e.getKey(), list);
            }
            return map;
        });
    }

    static List<Order> ordersOf(Store store, String uid) {
        Map<String, List<Order>> all = orders(store);
        synchronized (all) {
            return all.computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }

    /** The user's order with this id, else code 40400. */
    static Order order(Store store, String uid, String orderId) {
        for (Order o : ordersOf(store, uid)) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
    }

    static Map<String, Payment> payments(Store store) {
        return store.state("apply.payments", LinkedHashMap::new);
    }

    /** The payment, or null. */
    static Payment payment(Store store, String payId) {
        Map<String, Payment> all = payments(store);
        synchronized (all) {
            return all.get(payId);
        }
    }

    /** uid → codes of the coupons used on paid payments. */
    static Map<String, List<String>> usedCoupons(Store store) {
        return store.state("apply.coupons_used", HashMap::new);
    }

    /**
     * What the pay provider's notice does: the payment is paid, with its effect on the order or
     * the user's VIP level. For tests; the app's own calls never mark a payment paid.
     */
    public static void markPaid(Store store, String payId) {
        Payment p = payment(store, payId);
        if (p == null) {
            throw new IllegalArgumentException("no payment " + payId);
        }
        synchronized (p) {
            if (p.paid) {
                return;
            }
            p.paid = true;
            p.paidAt = store.now();
            if (p.couponCode != null && !p.couponCode.isEmpty()) {
                Map<String, List<String>> used = usedCoupons(store);
                synchronized (used) {
                    used.computeIfAbsent(p.uid, k -> new ArrayList<>()).add(p.couponCode);
                }
            }
        }
        if ("apply_fee".equals(p.kind)) {
            order(store, p.uid, p.ref).feePaid = true;
        } else if ("vip".equals(p.kind)) {
            Store.User u = store.user(p.uid);
            if (u != null) {
                synchronized (store) {
                    JsonObject type = vipType(store, p.ref);
                    int t = Integer.parseInt(p.ref);
                    u.vip = Math.max(u.vip, 1);
                    boolean found = false;
                    for (JsonElement v : u.vips) {
                        JsonObject vip = v.getAsJsonObject();
                        if (vip.get("type").getAsInt() == t) {
                            vip.addProperty("level", Math.max(1, vip.get("level").getAsInt()));
                            found = true;
                        }
                    }
                    if (!found) {
                        u.vips.add(vipOf(type, t, 1));
                    }
                }
            }
        }
    }

    /** The ids of the user's payments, oldest first. */
    public static List<String> payIds(Store store, String uid) {
        List<String> ids = new ArrayList<>();
        for (Payment p : paymentsOf(store, uid)) {
            ids.add(p.payId);
        }
        return ids;
    }

    /** Whether the payment is paid; false for an unknown id. */
    public static boolean isPaid(Store store, String payId) {
        Payment p = payment(store, payId);
        return p != null && p.paid;
    }

    /** The amount due after the coupon chosen in get_pay_params; 0 for an unknown id. */
    public static double amountDue(Store store, String payId) {
        Payment p = payment(store, payId);
        return p != null ? p.amountDue : 0;
    }

    /** The payments of a user, oldest first. */
    static List<Payment> paymentsOf(Store store, String uid) {
        List<Payment> list = new ArrayList<>();
        Map<String, Payment> all = payments(store);
        synchronized (all) {
            for (Payment p : all.values()) {
                if (p.uid.equals(uid)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    /**
     * The price after the coupon: type "2" takes money off, type "1" keeps money tenths of it
     * (8 → 80%); rounded half up to 2 places and never below 0.01.
     */
    static double discounted(double price, JsonObject coupon) {
        if (coupon == null) {
            return price;
        }
        double value = coupon.get("money").getAsDouble();
        double result;
        if ("2".equals(str(coupon, "type"))) {
            result = price - value;
        } else if ("1".equals(str(coupon, "type"))) {
            result = price * value / 10;
        } else {
            result = price;
        }
        result = new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return Math.max(0.01, result);
    }

    /** The user's coupons for this kind of payment not used on a paid payment yet. */
    static List<JsonObject> coupons(Store store, String uid, String kind) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject all = obj(apply(store), "coupons");
        List<String> used;
        Map<String, List<String>> usedAll = usedCoupons(store);
        synchronized (usedAll) {
            used = new ArrayList<>(usedAll.getOrDefault(uid, new ArrayList<>()));
        }
        if (all.has(uid)) {
            for (JsonElement c : all.getAsJsonArray(uid)) {
                if (!used.contains(str(c.getAsJsonObject(), "code")) && kind.equals(str(c.getAsJsonObject(), "order_kind"))) {
                    list.add(c.getAsJsonObject().deepCopy());
                }
            }
        }
        return list;
    }

    static JsonObject vipType(Store store, String type) {
        JsonObject types = obj(obj(apply(store), "vip"), "types");
        if (!types.has(type)) {
            throw new ApiError(ApiError.NOT_FOUND, "会员类型不存在");
        }
        return types.getAsJsonObject(type);
    }

    private static JsonObject vipOf(JsonObject type, int t, int level) {
        JsonObject v = new JsonObject();
        v.addProperty("level", level);
        v.addProperty("name", str(type, "name"));
        v.addProperty("icon", str(type, "icon"));
        v.addProperty("voice_url", str(type, "voice_url"));
        v.addProperty("type", t);
        return v;
    }

    // ---- endpoints -----------------------------------------------------------------------

    @Override
    public void register(StubServer server) {
        // Today {total_get_offer, show_newbie_board, list}: the seed's cards; offers counted from the user's orders.
        server.route("GET", "/mobile/apply_enhance/today", req -> {
            Store.User u = req.requireUser();
            JsonObject today = obj(apply(req.store()), "today").deepCopy();
            int offers = 0;
            for (Order o : ordersOf(req.store(), u.uid)) {
                offers += o.offer ? 1 : 0;
            }
            today.addProperty("total_get_offer", offers);
            if (!today.has("list")) {
                today.add("list", new JsonArray());
            }
            if (!today.has("show_newbie_board")) {
                today.addProperty("show_newbie_board", false);
            }
            return today;
        });

        // List<OfferTip>: recent offers of other students, for the flipper.
        server.route("GET", "/mobile/apply_enhance/offer_list", req -> arr(apply(req.store()), "offer_list").deepCopy());

        // List<TodayRecommend.Country>; the asked country is selected, else the first one.
        server.route("GET", "/mobile/apply_enhance/country_list", req -> {
            String asked = req.param("country_id");
            JsonArray countries = arr(apply(req.store()), "countries").deepCopy();
            boolean any = false;
            for (JsonElement c : countries) {
                boolean sel = asked != null && asked.equals(str(c.getAsJsonObject(), "country_id"));
                c.getAsJsonObject().addProperty("selected", sel ? "1" : "0");
                any |= sel;
            }
            if (!any && countries.size() > 0) {
                countries.get(0).getAsJsonObject().addProperty("selected", "1");
            }
            return countries;
        });

        // TodayRecommend of one country (publish_date in epoch millis as text).
        server.route("GET", "/mobile/apply_enhance/country_article_list", req -> {
            String id = req.required("country_id");
            JsonObject all = obj(apply(req.store()), "country_articles");
            JsonObject r = all.has(id) ? all.getAsJsonObject(id).deepCopy() : new JsonObject();
            for (String list : new String[]{"article_list", "banner_list", "hot_tag_list"}) {
                if (!r.has(list)) {
                    r.add(list, new JsonArray());
                }
            }
            return r;
        });

        // CardDetails of one stage (key choose, material, apply, prepare) built from the user's orders.
        server.route("GET", "/mobile/apply_enhance/apply_card_detail", req -> {
            Store.User u = req.requireUser();
            String key = req.required("key");
            return card(req.store(), u, key);
        });

        // Confirms the chosen school of an order; the id is the order id.
        server.route("POST", "/mobile/apply_enhance/confirm_school/{id}", req -> {
            Store.User u = req.requireUser();
            Order o = order(req.store(), u.uid, req.pathParam("id"));
            o.schoolConfirmed = true;
            return Reply.ok(new JsonObject(), "选校已确认");
        });

        // UserCourse of the user; null (the empty journey) when the seed has none. The days the
        // materials took run from the school's confirmation to the application (days of the journey).
        server.route("GET", "/mobile/user/process", req -> {
            Store.User u = req.requireUser();
            JsonObject course = obj(apply(req.store()), "course");
            if (!course.has(u.uid)) {
                return null;
            }
            JsonObject c = course.getAsJsonObject(u.uid).deepCopy();
            JsonObject confirmed = obj(c, "first_confirm_info");
            JsonObject applied = obj(c, "apply_school_info");
            if (confirmed.has("days") && applied.has("days")) {
                applied.addProperty("material_finish_days",
                        String.valueOf(applied.get("days").getAsInt() - confirmed.get("days").getAsInt()));
            }
            return c;
        });

        // MaterialSnapshot of an order; is_confirm is the order's material confirmation.
        server.route("GET", "/mobile/apply/material_snapshot/{id}", req -> {
            Store.User u = req.requireUser();
            Order o = order(req.store(), u.uid, req.pathParam("id"));
            JsonObject snapshots = obj(apply(req.store()), "material_snapshots");
            JsonObject s = snapshots.has(o.orderId) ? snapshots.getAsJsonObject(o.orderId).deepCopy() : new JsonObject();
            if (!s.has("snapshot_list")) {
                s.add("snapshot_list", new JsonArray());
            }
            s.addProperty("is_confirm", o.materialConfirmed);
            return s;
        });

        // The user confirms the materials of an order.
        server.route("POST", "/mobile/apply/material_snapshot/{id}", req -> {
            Store.User u = req.requireUser();
            Order o = order(req.store(), u.uid, req.pathParam("id"));
            if (!o.schoolConfirmed) {
                throw new ApiError(ApiError.BAD_PARAMS, "请先确认选校");
            }
            o.materialConfirmed = true;
            JsonObject r = new JsonObject();
            r.addProperty("is_confirm", true);
            return Reply.ok(r, "材料已确认");
        });

        // The bytes of a file of a material snapshot (seed "files").
        server.route("GET", "/mobile/apply/files/{path}", req -> {
            JsonObject files = obj(apply(req.store()), "files");
            String path = req.pathParam("path");
            if (!files.has(path)) {
                return Reply.notFound();
            }
            return Reply.raw("application/octet-stream", files.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        });

        // PayCenterDetails of a payment: by pay_id, or the application fee of order biz_order_id (biz_order_type 2).
        server.route("GET", "/mobile/paycenter/detail", req -> {
            Store.User u = req.requireUser();
            Payment p = payFor(req, u);
            JsonObject item = new JsonObject();
            item.addProperty("pay_id", p.payId);
            item.addProperty("price_number", p.price);
            item.addProperty("price", price(p.price));
            item.addProperty("name", p.name);
            item.addProperty("desc", p.desc);
            item.addProperty("img", p.img);
            item.addProperty("notes", p.paid ? "已支付" : "");
            JsonObject d = new JsonObject();
            d.add("item_pay_details", item);
            d.add("pay_channels", arr(apply(req.store()), "pay_channels").deepCopy());
            JsonArray coupons = new JsonArray();
            for (JsonObject c : coupons(req.store(), u.uid, p.kind)) {
                coupons.add(c);
            }
            d.add("coupon_list", coupons);
            return d;
        });

        // PayParamsResult {channel_key, params}: the order string the channel's SDK pays.
        server.route("GET", "/mobile/paycenter/get_pay_params", req -> {
            Store.User u = req.requireUser();
            Payment p = ownPayment(req, u, req.required("pay_id"));
            String channel = req.required("channel_key");
            boolean known = false;
            for (JsonElement c : arr(apply(req.store()), "pay_channels")) {
                known |= channel.equals(str(c.getAsJsonObject(), "key"));
            }
            if (!known) {
                throw new ApiError(ApiError.BAD_PARAMS, "不支持的支付方式");
            }
            if (p.paid) {
                throw new ApiError(ApiError.BAD_PARAMS, "订单已支付");
            }
            String code = req.param("coupon_code");
            JsonObject coupon = null;
            if (code != null) {
                for (JsonObject c : coupons(req.store(), u.uid, p.kind)) {
                    if (code.equals(str(c, "code"))) {
                        coupon = c;
                    }
                }
                if (coupon == null) {
                    throw new ApiError(ApiError.BAD_PARAMS, "优惠券不可用");
                }
            }
            synchronized (p) {
                p.channel = channel;
                p.couponCode = code;
                p.amountDue = discounted(p.price, coupon);
            }
            JsonObject r = new JsonObject();
            r.addProperty("channel_key", channel);
            r.addProperty("params", orderString(channel, p));
            return r;
        });

        // What the device's pay SDK answered; kept on the payment, which stays as it was.
        server.route("POST", "/mobile/paycenter/send_client_pay_result", req -> {
            Store.User u = req.requireUser();
            JsonObject body = req.json() != null ? req.json() : new JsonObject();
            List<Payment> mine = paymentsOf(req.store(), u.uid);
            Payment last = null;
            for (Payment p : mine) {
                if (p.channel != null && p.channel.equals(str(body, "channel_key"))) {
                    last = p;
                }
            }
            if (last != null) {
                synchronized (last) {
                    last.clientResults.add(body);
                }
            }
            return new JsonObject();
        });

        // VipAll {vip, vips}: every VIP type with the user's level in it (0 = not bought).
        server.route("GET", "/mobile/vip/all_vip", req -> {
            Store.User u = req.requireUser();
            JsonObject types = obj(obj(apply(req.store()), "vip"), "types");
            JsonArray vips = new JsonArray();
            for (Map.Entry<String, JsonElement> e : types.entrySet()) {
                int t = Integer.parseInt(e.getKey());
                int level = 0;
                for (JsonElement v : u.vips) {
                    if (v.getAsJsonObject().get("type").getAsInt() == t) {
                        level = v.getAsJsonObject().get("level").getAsInt();
                    }
                }
                vips.add(vipOf(e.getValue().getAsJsonObject(), t, level));
            }
            JsonObject r = new JsonObject();
            r.addProperty("vip", u.vip);
            r.add("vips", vips);
            return r;
        });

        // VipInfo {items_id, items_price, sku_id, pic_list} of a VIP type.
        server.route("GET", "/mobile/vip/vip_info", req -> {
            req.requireUser();
            JsonObject type = vipType(req.store(), req.required("vip_type"));
            JsonObject r = new JsonObject();
            r.addProperty("items_id", str(type, "items_id"));
            r.addProperty("items_price", str(type, "items_price"));
            r.addProperty("sku_id", str(type, "sku_id"));
            r.add("pic_list", type.has("pic_list") ? type.get("pic_list").deepCopy() : new JsonArray());
            return r;
        });

        // {items_id, sku_id} → VipBuy {pay_id}: a new unpaid payment for that VIP type.
        server.route("POST", "/mobile/vip/buy", req -> {
            Store.User u = req.requireUser();
            String itemsId = req.required("items_id");
            String skuId = req.required("sku_id");
            JsonObject types = obj(obj(apply(req.store()), "vip"), "types");
            for (Map.Entry<String, JsonElement> e : types.entrySet()) {
                JsonObject t = e.getValue().getAsJsonObject();
                if (itemsId.equals(str(t, "items_id")) && skuId.equals(str(t, "sku_id"))) {
                    Payment p = newPayment(req.store(), u.uid, "vip", e.getKey(), str(t, "name"),
                            str(t, "desc"), str(t, "icon"), t.get("price_number").getAsDouble());
                    JsonObject r = new JsonObject();
                    r.addProperty("pay_id", p.payId);
                    return r;
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        });

        // MemberRules of a VIP type, with the user's membership.
        server.route("GET", "/mobile/vip/rights", req -> {
            Store.User u = req.requireUser();
            String t = req.required("vip_type");
            JsonObject type = vipType(req.store(), t);
            JsonObject rules = type.has("rights") ? type.getAsJsonObject("rights").deepCopy() : new JsonObject();
            if (!rules.has("vip_info_group_list")) {
                rules.add("vip_info_group_list", new JsonArray());
            }
            JsonObject me = new JsonObject();
            me.addProperty("uid", u.uid);
            me.addProperty("user_avatar", u.avatar);
            me.addProperty("user_name", u.username);
            String level = "0";
            for (JsonElement v : u.vips) {
                if (t.equals(v.getAsJsonObject().get("type").getAsString())) {
                    level = v.getAsJsonObject().get("level").getAsString();
                }
            }
            me.addProperty("vip_level", level);
            me.addProperty("vip_type", t);
            me.addProperty("vip_name", str(type, "name"));
            // The membership runs from the day its last order was paid, for the type's months.
            Payment bought = null;
            for (Payment p : paymentsOf(req.store(), u.uid)) {
                if (p.paid && "vip".equals(p.kind) && t.equals(p.ref)) {
                    bought = p;
                }
            }
            if (bought != null) {
                LocalDate start = Instant.ofEpochMilli(bought.paidAt).atZone(ZoneId.systemDefault()).toLocalDate();
                me.addProperty("vip_start_date", start.toString());
                if (type.has("months")) {
                    me.addProperty("vip_end_date", start.plusMonths(type.get("months").getAsInt()).toString());
                }
            }
            rules.add("vip_user_info", me);
            return rules;
        });

        // MemberRulesDetail {content_html} of one right.
        server.route("GET", "/mobile/vip/vip_info_detail", req -> {
            String id = req.required("news_id");
            JsonObject details = obj(obj(apply(req.store()), "vip"), "details");
            if (!details.has(id)) {
                throw new ApiError(ApiError.NOT_FOUND, "内容不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("content_html", details.get(id).getAsString());
            return r;
        });
    }

    private static JsonObject card(Store store, Store.User u, String key) {
        List<Order> orders = ordersOf(store, u.uid);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (Order o : orders) {
            JsonObject child = childOf(o);
            switch (key) {
                case "choose":
                    child.addProperty("status", o.schoolConfirmed ? "confirmed" : "pending");
                    child.addProperty("status_text", o.schoolConfirmed ? "已确认选校" : "待确认选校");
                    if (!o.schoolConfirmed) {
                        child.addProperty("action_key", "confirm_school");
                        child.addProperty("action_text", "确认选校");
                    }
                    break;
                case "material":
                    if (!o.schoolConfirmed) {
                        continue;
                    }
                    child.addProperty("status_text", o.materialConfirmed ? "材料已确认" : "材料待确认");
                    child.addProperty("action_key", o.materialConfirmed ? "view_material" : "confirm_material");
                    child.addProperty("action_text", o.materialConfirmed ? "查看材料" : "确认材料");
                    break;
                case "apply":
                    if (!o.materialConfirmed) {
                        continue;
                    }
                    boolean paid = o.feePaid;
                    // An application without a fee has nothing to pay before it is sent.
                    child.addProperty("status_text", paid || o.fee <= 0 ? "申请已递交" : "待缴纳申请费");
                    child.addProperty("action_key", "view_material");
                    child.addProperty("action_text", "查看材料");
                    if (o.fee > 0) {
                        JsonObject fee = new JsonObject();
                        fee.addProperty("paid", paid);
                        fee.addProperty("paid_text", "已缴纳申请费 " + price(o.fee));
                        JsonObject params = new JsonObject();
                        params.addProperty("biz_order_id", o.orderId);
                        fee.add("params", params);
                        child.add("apply_fee", fee);
                    }
                    break;
                case "prepare":
                    if (!o.offer) {
                        continue;
                    }
                    child.addProperty("status_text", "已获录取，准备出发");
                    break;
                default:
                    throw new ApiError(ApiError.BAD_PARAMS, "未知卡片：" + key);
            }
            String group = o.seed.has("group") ? str(o.seed, "group") : "我的申请";
            groups.computeIfAbsent(group, g -> new JsonArray()).add(child);
        }
        JsonObject d = new JsonObject();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("group", g.getKey());
            group.add("children", g.getValue());
            list.add(group);
        }
        d.add("list", list);
        JsonObject banners = obj(apply(store), "banners");
        d.add("banner_list", banners.has(key) ? banners.get(key).deepCopy() : new JsonArray());
        JsonObject knowledge = obj(apply(store), "knowledge");
        d.addProperty("knowledge", str(knowledge, key));
        d.addProperty("advisor_choose_school", str(apply(store), "advisor_choose_school"));
        return d;
    }

    private static JsonObject childOf(Order o) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"major_cname", "major_ename", "school_cname", "school_ename", "course_ename",
                "update_time", "recommend_text"}) {
            if (o.seed.has(k)) {
                c.add(k, o.seed.get(k).deepCopy());
            }
        }
        c.addProperty("recommend_status", o.seed.has("recommend_status") ? o.seed.get("recommend_status").getAsInt() : 0);
        c.addProperty("order_id", o.orderId);
        return c;
    }

    /** The payment a detail request names; an application fee's is created on first ask. */
    private static Payment payFor(Request req, Store.User u) {
        String payId = req.param("pay_id");
        if (payId != null) {
            return ownPayment(req, u, payId);
        }
        String orderId = req.required("biz_order_id");
        Order o = order(req.store(), u.uid, orderId);
        if (o.fee <= 0) {
            throw new ApiError(ApiError.NOT_FOUND, "该申请无需缴费");
        }
        for (Payment p : paymentsOf(req.store(), u.uid)) {
            if ("apply_fee".equals(p.kind) && p.ref.equals(orderId)) {
                return p;
            }
        }
        Payment p = newPayment(req.store(), u.uid, "apply_fee", orderId, "申请费 · " + str(o.seed, "school_cname"),
                str(o.seed, "major_cname"), str(o.seed, "school_logo"), o.fee);
        if (o.feePaid) {
            p.paid = true;
        }
        return p;
    }

    private static Payment ownPayment(Request req, Store.User u, String payId) {
        Payment p = payment(req.store(), payId);
        if (p == null || !p.uid.equals(u.uid)) {
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        }
        return p;
    }

    private static Payment newPayment(Store store, String uid, String kind, String ref, String name, String desc,
                                      String img, double price) {
        Map<String, Payment> all = payments(store);
        synchronized (all) {
            Payment p = new Payment();
            p.payId = "P" + (10001 + all.size());
            p.uid = uid;
            p.kind = kind;
            p.ref = ref;
            p.name = name;
            p.desc = desc;
            p.img = img;
            p.price = price;
            p.amountDue = price;
            all.put(p.payId, p);
            return p;
        }
    }

    private static String orderString(String channel, Payment p) {
        String amount = new BigDecimal(p.amountDue).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        if (channel.startsWith("UNIONPAY")) {
            // The UnionPay tn is built here from the pay id and the amount without its decimal
            // point, whereas a real tn is issued by UnionPay's servers.
            return "tn" + p.payId + amount.replace(".", "");
        }
        if (channel.startsWith("WECHATPAY")) {
            // The keys follow the WeChat Pay app SDK's PayReq, but appid, partnerid and sign are
            // fixed texts and timestamp is 0, unlike a real request, which WeChat Pay signs with a
            // current timestamp.
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-stand-in");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", "wx" + p.payId);
            wx.addProperty("noncestr", p.payId);
            wx.addProperty("timestamp", "0");
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("sign", "stand-in");
            return wx.toString();
        }
        // This Alipay app-pay string has no sign field, unlike the signed order string that
        // Alipay's SDK takes.
        return "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + p.payId + "&total_amount=" + amount
                + "&subject=" + p.name;
    }

    static String price(double value) {
        return "¥ " + new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---- json helpers --------------------------------------------------------------------

    static JsonObject obj(JsonObject parent, String key) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject parent, String key) {
        JsonElement e = parent != null ? parent.get(key) : null;
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o != null ? o.get(key) : null;
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
