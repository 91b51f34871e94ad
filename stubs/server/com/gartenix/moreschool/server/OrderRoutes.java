// Stand-in for the backend's "Mine" and checkout endpoints: dashboard, member card, coupons, orders, payments, bank cards.
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Orders are priced here from the catalogue (less a coupon and heitu coins); paying one through
 * WeChat, Alipay or a bank card only hands out the provider's request, so the order stays unpaid
 * (Orders). A zero-price order is completed by {@code PUT v2/mobeipay}.
 */
final class OrderRoutes {

    static final int WECHAT = 1, ALIPAY = 2, BANKCARD = 3;
    /** The catalogue lists whose goods are ordered here; other skus (lives: LiveRoutes) pass on. */
    static final String[] PRODUCTS = {"courses", "packs", "meditations", "vip_subs"};

    private final MoreSchoolServer s;
    /** Order details by order number: the ROrderRecord as sent, its user, amount and product name. */
    private final Map<String, JsonObject> details = new LinkedHashMap<>();
    /** The user coupons (from the catalogue, read on first use), by user coupon id; deleted ones are dropped. */
    private Map<Integer, JsonObject> coupons;
    private final Map<Integer, List<JsonObject>> cards = new HashMap<>();
    private final Map<String, String> fastPaySms = new HashMap<>();
    private final List<JsonObject> anchors = new ArrayList<>();
    private int nextCard = 1;

    private OrderRoutes(MoreSchoolServer s) {
        this.s = s;
    }

    static MoreSchoolServer.ApiException bad(String msg) {
        return new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, msg);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static BigDecimal money(String v) {
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** The catalogue entry of {@code list} whose {@code key} equals {@code value}, or null. */
    static JsonObject find(MoreSchoolServer s, String list, String key, String value) {
        for (JsonElement e : s.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The product with this sku in any priced catalogue list, or null. */
    JsonObject product(String sku) {
        for (String list : PRODUCTS) {
            JsonObject p = find(s, list, "sku", sku);
            if (p != null) return p;
        }
        return null;
    }

    /** A paged list as ListEntity carries it. */
    static JsonObject page(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total_page", 1);
        o.addProperty("current_page", 1);
        o.addProperty("count", list.size());
        return o;
    }

    // ---- coupons ----

    private synchronized Map<Integer, JsonObject> coupons() {
        if (coupons == null) {
            coupons = new LinkedHashMap<>();
            for (JsonElement e : s.list("user_coupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                coupons.put(c.get("id").getAsInt(), c);
            }
        }
        return coupons;
    }

    private synchronized boolean couponUsed(int couponId) {
        for (Map.Entry<String, JsonObject> d : details.entrySet()) {
            Orders.Order o = s.orders.find(d.getKey());
            if (o != null && o.paid() && d.getValue().get("user_coupon_id").getAsInt() == couponId) return true;
        }
        return false;
    }

    private boolean expired(JsonObject coupon) {
        LocalDateTime end = LocalDateTime.parse(str(coupon.getAsJsonObject("coupon"), "end_time"), Users.TIME);
        return end.atZone(ZoneId.systemDefault()).toInstant().isBefore(s.now());
    }

    /** 1 usable, 0 expired, 2 not for this sku/price (PTypeCoupon.is_valid). */
    private int validity(JsonObject coupon, String sku, String price) {
        if (expired(coupon)) return 0;
        JsonObject c = coupon.getAsJsonObject("coupon");
        String only = str(c, "connected_sku");
        if (sku != null && !sku.isEmpty() && !only.isEmpty() && !only.equals(sku)) return 2;
        if (price != null && !price.isEmpty() && money(price).compareTo(money(str(c, "min_amount"))) < 0) return 2;
        return 1;
    }

    /** The user's coupons still held (not used by a paid order). */
    private synchronized List<JsonObject> held(Users.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons().values()) {
            if (c.get("user_id").getAsInt() == u.id && !couponUsed(c.get("id").getAsInt())) out.add(c);
        }
        return out;
    }

    // ---- orders ----

    /** The details of my order {@code no}; an order another route made gets WeChat and no coupon or coins. */
    private synchronized JsonObject order(Users.User u, String no) throws MoreSchoolServer.ApiException {
        Orders.Order o = s.orders.find(no);
        if (o == null || o.userId != u.id) throw bad("订单不存在");
        JsonObject d = details.get(no);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("transfer_way", WECHAT);
            d.addProperty("heitubi_amount", 0);
            d.addProperty("product_name", o.sku);
        }
        return d;
    }

    private synchronized JsonObject createOrder(Users.User u, JsonObject record, int quantity) throws MoreSchoolServer.ApiException {
        String sku = str(record, "sku");
        JsonObject p = product(sku);
        if (p == null) throw MoreSchoolServer.ApiException.pass();
        int way = record.has("transfer_way") ? record.get("transfer_way").getAsInt() : 0;
        if (way != WECHAT && way != ALIPAY && way != BANKCARD) throw bad("请选择支付方式");
        int gifts = record.has("forwarding_num") ? record.get("forwarding_num").getAsInt() : 0;
        BigDecimal amount = money(str(p, "price")).multiply(BigDecimal.valueOf(Math.max(1, Math.max(gifts, quantity))));
        int couponId = record.has("user_coupon_id") ? record.get("user_coupon_id").getAsInt() : 0;
        if (couponId != 0) {
            JsonObject c = coupons().get(couponId);
            if (c == null || c.get("user_id").getAsInt() != u.id || couponUsed(couponId)
                    || validity(c, sku, amount.toPlainString()) != 1) {
                throw bad("优惠券不可用");
            }
            amount = amount.subtract(money(str(c.getAsJsonObject("coupon"), "amount"))).max(BigDecimal.ZERO);
        }
        BigDecimal coins = record.has("heitubi_amount") ? record.get("heitubi_amount").getAsBigDecimal() : BigDecimal.ZERO;
        if (coins.signum() < 0 || coins.compareTo(BigDecimal.valueOf(u.heitubi)) > 0) throw bad("黑土币余额不足");
        if (coins.compareTo(amount) > 0) throw bad("黑土币抵扣超过订单金额");
        amount = amount.subtract(coins);
        Orders.Order o = s.orders.create(u.id, sku, amount.setScale(2).toPlainString(), s.now());
        JsonObject d = record.deepCopy();
        d.addProperty("user_id", u.id);
        d.addProperty("user_coupon_id", couponId);
        d.addProperty("heitubi_amount", coins);
        d.addProperty("amount", o.amount);
        d.addProperty("product_name", str(p, "name").isEmpty() ? str(p, "title") : str(p, "name"));
        d.addProperty("quantity", Math.max(1, Math.max(gifts, quantity)));
        d.addProperty("created_at", Users.format(s.now()));
        details.put(o.outTradeNo, d);
        JsonObject r = new JsonObject();
        r.addProperty("transfer_no", o.outTradeNo);
        r.addProperty("out_trade_no", o.outTradeNo);
        r.addProperty("quantity", String.valueOf(d.get("quantity").getAsInt()));
        return r;
    }

    /** The provider's request for an unpaid order with something to pay (PPay). */
    private synchronized JsonObject payRequest(Users.User u, String no) throws MoreSchoolServer.ApiException {
        JsonObject d = order(u, no);
        Orders.Order o = s.orders.find(no);
        if (o.paid()) throw bad("订单已支付");
        if (money(o.amount).signum() == 0) throw bad("该订单无需支付");
        int way = d.get("transfer_way").getAsInt();
        s.orders.pay(no, way == WECHAT ? "wechat" : way == ALIPAY ? "alipay" : "bankcard");
        JsonObject cfg = s.catalog().getAsJsonObject("pay_config");
        JsonObject pay = new JsonObject();
        pay.addProperty("out_trade_no", no);
        pay.addProperty("amount", o.amount);
        pay.addProperty("product_name", str(d, "product_name"));
        pay.addProperty("collection_name", str(cfg, "collection_name"));
        if (way == WECHAT) {
            boolean mini = false;
            for (JsonElement e : cfg.getAsJsonArray("mini_program_skus")) mini |= e.getAsString().equals(o.sku);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            JsonObject w = new JsonObject();
            w.addProperty("appId", str(cfg, "wechat_app_id"));
            w.addProperty("partnerId", str(cfg, "wechat_partner_id"));
            w.addProperty("prepayId", "wx" + no);
            w.addProperty("package", "prepay_id=wx" + no);
            w.addProperty("nonceStr", nonce);
            w.addProperty("timeStamp", String.valueOf(s.now().getEpochSecond()));
            w.addProperty("signType", "MD5");
            w.addProperty("paySign", Integer.toHexString((no + nonce).hashCode()));
            pay.addProperty("pay_type", mini ? 1 : 0);
            pay.addProperty("pay_result", w.toString());
            if (mini) {
                pay.addProperty("originalID", str(cfg, "mini_program_original_id"));
                pay.addProperty("path", str(cfg, "mini_program_path"));
            }
        } else if (way == ALIPAY) {
            pay.addProperty("pay_type", 0);
            pay.addProperty("pay_result", "app_id=" + str(cfg, "alipay_app_id") + "&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + no + "&total_amount=" + o.amount + "&subject=" + str(d, "product_name"));
        } else {
            throw bad("请使用银行卡快捷支付");
        }
        return pay;
    }

    // ---- routes ----

    static void register(MoreSchoolServer s) {
        OrderRoutes r = new OrderRoutes(s);

        // vipGuideMap → DataEntity<PVip>: the VIP banner of the Mine tab.
        s.route("GET", "v2/vipGuideMap", c -> s.catalog().getAsJsonObject("vip_guide"));

        // getMemberInfo → DataEntity<MemberInfo>: the member card of the signed-in user (no data for a guest).
        s.route("GET", "v3/meditation/memberInfo", c -> {
            Users.User u = c.userOrNull();
            if (u == null) return null;
            JsonObject stats = find(s, "member_stats", "user_id", String.valueOf(u.id));
            JsonObject m = stats == null ? new JsonObject() : stats.deepCopy();
            m.addProperty("user_id", u.id);
            m.addProperty("isVip", u.isVip(s.now()));
            m.addProperty("is_forever", false);
            m.addProperty("started_at", Users.format(u.vipStart));
            m.addProperty("expired_at", Users.format(u.vipEnd));
            return m;
        });

        // getCouponList(act_id|sku, price, 1) → DataEntity<CouponResponse>: coupons usable for this purchase.
        s.route("GET", "v2/user_coupons", c -> {
            Users.User u = c.user();
            JsonArray list = new JsonArray();
            for (JsonObject h : r.held(u)) {
                if (r.validity(h, c.param("sku"), c.param("price")) != 1) continue;
                JsonObject o = h.deepCopy();
                o.remove("user_id");
                o.add("amount", h.getAsJsonObject("coupon").get("amount"));
                o.add("end_time", h.getAsJsonObject("coupon").get("end_time"));
                o.addProperty("user_coupon_status", "1");
                list.add(o);
            }
            JsonObject resp = new JsonObject();
            resp.add("list", list);
            return resp;
        });

        // getCoupons(sku, price, connect_course) → ListEntity<PTypeCoupon>: all my coupons with their state.
        s.route("GET", "v2/coupons", c -> {
            Users.User u = c.user();
            JsonArray list = new JsonArray();
            for (JsonObject h : r.held(u)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", h.get("id").getAsString());
                o.add("cdkey", h.get("cdkey"));
                o.addProperty("is_valid", r.validity(h, c.param("sku"), c.param("price")));
                o.add("coupon", h.get("coupon"));
                list.add(o);
            }
            return page(list);
        });

        // deleteCoupon(RCoupon{cdkey}) → DataEntity<PEntity>: removes an expired coupon of mine.
        s.route("DELETE", "coupons", c -> {
            Users.User u = c.user();
            String cdkey = str(c.body(), "cdkey");
            synchronized (r) {
                for (JsonObject h : r.held(u)) {
                    if (h.get("cdkey").getAsString().equals(cdkey)) {
                        if (!r.expired(h)) throw bad("未过期的优惠券不能删除");
                        r.coupons().remove(h.get("id").getAsInt());
                        JsonObject d = new JsonObject();
                        d.addProperty("cdkey", cdkey);
                        return new MoreSchoolServer.Reply("删除成功", d);
                    }
                }
            }
            throw bad("优惠券不存在");
        });

        // ordersRecord(ROrderRecord) → DataEntity<POrderRecord>: a new unpaid order.
        s.route("POST", "v2/orders", c -> r.createOrder(c.user(), c.body(), 1));

        // pays(RPay{transfer_no}) → DataEntity<PPay>: WeChat (app or mini program) or Alipay request.
        s.route("POST", "v2/pays", c -> r.payRequest(c.user(), str(c.body(), "transfer_no")));

        // zeroPay(POrderRecord) → DataEntity<PEntity>: completes an order with nothing left to pay.
        s.route("PUT", "v2/mobeipay", c -> {
            Users.User u = c.user();
            String no = str(c.body(), "transfer_no");
            synchronized (r) {
                JsonObject d = r.order(u, no);
                Orders.Order o = s.orders.find(no);
                if (money(o.amount).signum() != 0) throw bad("订单需要支付");
                if (!o.paid()) {
                    s.orders.markPaid(no, s.now());
                    u.heitubi = BigDecimal.valueOf(u.heitubi).subtract(d.get("heitubi_amount").getAsBigDecimal()).doubleValue();
                    if (d.has("apply_sharer") && d.get("apply_sharer").getAsInt() == 1) u.is_apply = 1;
                }
                JsonObject out = new JsonObject();
                out.addProperty("transfer_no", no);
                out.addProperty("status", "paid");
                return out;
            }
        });

        // getBankcardList → ListEntity<PTypeBankcardInfo>: my bound cards.
        s.route("GET", "v2/bankcards", c -> {
            Users.User u = c.user();
            synchronized (r) {
                JsonArray list = new JsonArray();
                for (JsonObject card : r.cards.getOrDefault(u.id, List.of())) list.add(card);
                return page(list);
            }
        });

        // anchors(RAnchor{a, b, c}) → DataEntity<PEntity>: a behaviour event (e.g. user_buy of a sku).
        s.route("POST", "v2/anchors", c -> {
            JsonObject a = c.body().deepCopy();
            Users.User u = c.userOrNull();
            if (u != null) a.addProperty("user_id", u.id);
            synchronized (r) {
                r.anchors.add(a);
            }
            return new JsonObject();
        });
    }
}
