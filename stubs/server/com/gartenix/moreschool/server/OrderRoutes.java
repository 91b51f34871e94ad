// Stand-in for the backend's checkout and "Mine" endpoints: orders, payments, coupons, bank cards, purchases and search, favorites, history, wallet, messages, help, gifts.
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
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;

/**
 * Orders are priced here from the catalogue (less a coupon and heitu coins); paying one through
 * WeChat, Alipay or a bank card only hands out the provider's request (or checks the bank's SMS
 * code), so the order stays unpaid (Orders) until a test marks it paid. A zero-price order is
 * completed by {@code PUT v2/mobeipay}. The Mine tab's lists come from the catalogue and from what
 * the user does here (paid orders, deleted coupons and favorites, letters, answers to the FAQ).
 */
final class OrderRoutes {

    static final int WECHAT = 1, ALIPAY = 2, BANKCARD = 3;
    /** The catalogue lists whose goods are ordered here; other skus (lives: LiveRoutes) pass on. */
    static final String[] PRODUCTS = {"courses", "packs", "meditations", "vip_subs", "camp_classes"};

    private final MoreSchoolServer s;
    /** Order details by order number: the ROrderRecord as sent, its user, amount and product name. */
    private final Map<String, JsonObject> details = new LinkedHashMap<>();
    /** The user coupons (from the catalogue, read on first use), by user coupon id; deleted ones are dropped. */
    private Map<Integer, JsonObject> coupons;
    private final Map<Integer, List<JsonObject>> cards = new HashMap<>();
    private final List<JsonObject> anchors = new ArrayList<>();
    /** Letters between users and customer service, by user (the catalogue's first, read on first use). */
    private final Map<Integer, List<JsonObject>> letters = new HashMap<>();
    /** Favorites removed by their users, as "user|sku". */
    private final Set<String> unfavored = new HashSet<>();
    /** is_solve a user gave an FAQ answer, by "user|faq". */
    private final Map<String, Integer> solved = new HashMap<>();
    private int nextCard = 1;
    private int nextGift = 50001;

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

    /** The product with this sku in any priced catalogue list, or null. */
    JsonObject product(String sku) {
        for (String list : PRODUCTS) {
            JsonObject p = s.find(list, "sku", sku);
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

    private synchronized JsonObject createOrder(Users.User u, JsonObject record, int quantity, boolean tickets) throws MoreSchoolServer.ApiException {
        String sku = str(record, "sku");
        JsonObject p = tickets ? s.find("activities", "sku", sku) : product(sku);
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
        o.gift = gifts > 0;
        o.quantity = Math.max(1, quantity);
        JsonObject d = record.deepCopy();
        d.addProperty("user_id", u.id);
        d.addProperty("user_coupon_id", couponId);
        d.addProperty("heitubi_amount", coins);
        d.addProperty("amount", o.amount);
        d.addProperty("product_name", str(p, "name").isEmpty() ? str(p, "title") : str(p, "name"));
        d.addProperty("quantity", Math.max(1, Math.max(gifts, quantity)));
        d.addProperty("created_at", Users.format(s.now()));
        if (gifts > 0) d.addProperty("forwarding_id", nextGift++);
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

    // ---- purchases ----

    /** A product as PCourseMain carries it in lists. */
    JsonObject courseMain(JsonObject p) {
        JsonObject m = new JsonObject();
        for (String k : new String[] {"id", "sku", "sku_type", "name", "synopsis", "cover_img", "price", "is_free", "vip_course", "valid_days"}) {
            if (p.has(k)) m.add(k, p.get(k));
        }
        JsonObject teacher = p.has("teacher_id") ? s.find("mentors", "teacher_id", p.get("teacher_id").getAsString()) : null;
        if (teacher != null) m.add("teacher_name", teacher.get("name"));
        if (p.has("lessons")) m.addProperty("vods", String.valueOf(p.getAsJsonArray("lessons").size()));
        return m;
    }

    /** What the user bought: paid orders (newest first), then the catalogue's earlier purchases; one entry a sku. */
    synchronized List<JsonObject> purchases(Users.User u) {
        Map<String, JsonObject> bySku = new LinkedHashMap<>();
        List<String> nos = new ArrayList<>(details.keySet());
        java.util.Collections.reverse(nos);
        for (String no : nos) {
            Orders.Order o = s.orders.find(no);
            if (o.userId == u.id && o.paid() && product(o.sku) != null) bySku.putIfAbsent(o.sku, courseMain(product(o.sku)));
        }
        for (JsonElement e : s.list("purchases")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject p = product(str(b, "sku"));
            if (b.get("user_id").getAsInt() == u.id && p != null) bySku.putIfAbsent(str(b, "sku"), courseMain(p));
        }
        return new ArrayList<>(bySku.values());
    }

    /** Items after position {@code lastId} (0: from the start), 10 a page; last_id is the position of the last one sent. */
    static JsonObject pageAfter(List<JsonObject> items, String lastId) {
        int from = lastId == null || lastId.isEmpty() ? 0 : Integer.parseInt(lastId);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + 10); i++) list.add(items.get(i));
        JsonObject o = page(list);
        o.addProperty("last_id", from + list.size());
        return o;
    }

    /** Page {@code page} (from 1) of {@code rows} (0: 10) items, with total_page (0 when there are none). */
    static JsonObject pageNumber(List<JsonObject> items, String page, String rows) {
        int n = rows == null || rows.isEmpty() || rows.equals("0") ? 10 : Integer.parseInt(rows);
        int p = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        JsonArray list = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(items.size(), p * n); i++) list.add(items.get(i));
        JsonObject o = page(list);
        o.addProperty("total_page", (items.size() + n - 1) / n);
        o.addProperty("current_page", p);
        return o;
    }

    /**
     * The user's entries of a catalogue list of {user_id, sku, updated_at} (favorites, histories) as
     * PCourseMain; histories begin with the courses played here, favorites end with the short videos
     * and knowledge points favourited here.
     */
    synchronized List<JsonObject> userSkus(Users.User u, String list) {
        List<JsonObject> out = list.equals("histories") ? watched(u) : new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject f = e.getAsJsonObject();
            JsonObject p = product(str(f, "sku"));
            if (f.get("user_id").getAsInt() != u.id || p == null) continue;
            boolean listed = false;
            for (JsonObject o : out) listed |= str(o, "sku").equals(str(f, "sku"));
            if (listed) continue;
            if (list.equals("favorites") && unfavored.contains(u.id + "|" + str(f, "sku"))) continue;
            JsonObject m = courseMain(p);
            m.add("updated_at", f.get("updated_at"));
            out.add(m);
        }
        if (list.equals("favorites")) out.addAll(svlFavorites(u));
        return out;
    }

    /** The courses the user played here (POST v2/histories), latest first. */
    private List<JsonObject> watched(Users.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.watchRecords.entrySet()) {
            String[] key = e.getKey().split("/");
            if (key.length != 2 || !key[0].equals(String.valueOf(u.id)) || product(key[1]) == null) continue;
            JsonObject m = courseMain(product(key[1]));
            m.add("updated_at", e.getValue().get("updated_at"));
            out.add(m);
        }
        out.sort((a, b) -> str(b, "updated_at").compareTo(str(a, "updated_at")));
        return out;
    }

    /**
     * The short videos (sku_type 113, sku its id) and knowledge points (sku_type 111, sku its
     * library's id, which the library page opens with) the user favourited, as the favourites
     * screen routes them.
     */
    private List<JsonObject> svlFavorites(Users.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("short_videos")) {
            JsonObject v = e.getAsJsonObject(), m = courseMain(v);
            if (!s.svlFavorites.contains(u.id + "/" + str(v, "id"))) continue;
            m.addProperty("sku", str(v, "id"));
            m.addProperty("sku_type", 113);
            m.add("synopsis", v.get("subtitle"));
            out.add(m);
        }
        for (JsonElement lib : s.list("repositories")) {
            for (JsonElement e : lib.getAsJsonObject().getAsJsonArray("points")) {
                JsonObject m = courseMain(e.getAsJsonObject());
                if (!s.svlFavorites.contains(u.id + "/" + str(m, "id"))) continue;
                m.addProperty("sku", str(lib.getAsJsonObject(), "id"));
                m.addProperty("sku_type", 111);
                m.add("synopsis", lib.getAsJsonObject().get("name"));
                out.add(m);
            }
        }
        return out;
    }

    // ---- search ----

    /** Items a section of the search page shows; more are folded behind its "more" link. */
    static final int SECTION = 2;

    /** Whether a product (as PCourseMain) or a mentor holds the keyword in its name, synopsis, teacher, title or labels. */
    static boolean holds(JsonObject o, String k) {
        for (String f : new String[] {"name", "synopsis", "teacher_name", "title", "label1", "label2"}) {
            if (str(o, f).contains(k)) return true;
        }
        return false;
    }

    /** My purchases that hold the keyword, newest first. */
    List<JsonObject> purchasedHolding(Users.User u, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : purchases(u)) if (holds(p, k)) out.add(p);
        return out;
    }

    /** A section of PSearch: its first SECTION items as {name}_list, {name}_fold 1 when there are more. */
    static void section(JsonObject search, String name, List<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(SECTION, items.size()); i++) list.add(items.get(i));
        search.add(name + "_list", list);
        search.addProperty(name + "_fold", items.size() > SECTION ? 1 : 0);
    }

    /** The catalogue's search sections: its name in PSearch, the catalogue list it searches, the path of all its hits. */
    static final String[][] SECTIONS = {{"course", "courses", "v2/course_search"}, {"tutor", "mentors", "v2/tutor_search"},
            {"activity", "activities", "v2/activity_search"}, {"commodity", "camps", "v2/commodity_search"},
            {"short_video", "short_videos", "v2/short_video_search"}};

    /** The catalogue's entries of a search section that hold the keyword, as the section lists them. */
    List<JsonObject> holding(String[] section, String k) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(section[1])) {
            JsonObject x = e.getAsJsonObject(), o;
            switch (section[0]) {
                case "course" -> o = courseMain(x);
                case "activity" -> o = s.content.scene(x);
                case "short_video" -> o = s.content.searchItem(x);
                case "commodity" -> {
                    o = courseMain(x);
                    o.add("sku", x.get("commodity_id"));
                    o.add("commodity_id", x.get("id")); // PCourseMain's is a number: the camp's id
                }
                default -> {
                    o = x.deepCopy();
                    o.addProperty("id", str(x, "teacher_id"));
                }
            }
            if (holds(o, k)) out.add(o);
        }
        return out;
    }

    // ---- bank cards ----

    /** The bank of a card number by its leading digits (catalogue bank_bins), or null. */
    JsonObject bankOf(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) return null;
        for (JsonElement e : s.list("bank_bins")) {
            JsonObject b = e.getAsJsonObject();
            if (cardNo.startsWith(str(b, "prefix"))) return b;
        }
        return null;
    }

    synchronized JsonObject card(Users.User u, String id) throws MoreSchoolServer.ApiException {
        for (JsonObject c : cards.getOrDefault(u.id, List.of())) {
            if (str(c, "bankcard_id").equals(id)) return c;
        }
        throw bad("银行卡不存在");
    }

    // ---- messages ----

    synchronized List<JsonObject> letters(Users.User u) {
        return letters.computeIfAbsent(u.id, id -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.list("letters")) {
                JsonObject l = e.getAsJsonObject();
                if (l.get("user_id").getAsInt() == id) mine.add(letter(l));
            }
            return mine;
        });
    }

    /** A letter as PTypeMessageService carries it (a course card for mail_type 1; a knowledge library's card is sku_type 111). */
    JsonObject letter(JsonObject l) {
        JsonObject o = new JsonObject();
        o.add("role_id", l.get("role_id"));
        o.add("msg", l.get("msg"));
        o.add("created_at", l.get("created_at"));
        o.addProperty("mail_type", l.has("mail_type") ? l.get("mail_type").getAsInt() : 0);
        JsonObject p = l.has("course_sku") ? product(str(l, "course_sku")) : null;
        if (p != null) o.add("course", courseMain(p));
        JsonObject library = l.has("library_id") ? s.find("repositories", "id", str(l, "library_id")) : null;
        if (library != null) {
            JsonObject card = courseMain(library);
            card.addProperty("sku", str(library, "id"));
            card.addProperty("sku_type", 111);
            o.add("course", card);
        }
        return o;
    }

    /** The user's comments of a catalogue list (comments_received, comments_sent), newest first, with their course. */
    List<JsonObject> comments(Users.User u, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list(list)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsInt() != u.id) continue;
            JsonObject o = m.deepCopy();
            o.remove("user_id");
            JsonObject p = product(str(m, "course_sku"));
            if (p != null) o.add("course", courseMain(p));
            out.add(o);
        }
        out.addAll(written(u, list.equals("comments_sent")));
        out.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return out;
    }

    /**
     * Comments on course lessons written in the app: the user's own (PMessageSent: 1 a comment, 2 a
     * reply), or the replies others gave to the user's (PMessageReceived 4, from a user).
     */
    private List<JsonObject> written(Users.User u, boolean own) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (s.courseComments) {
            for (JsonObject m : s.courseComments) {
                JsonObject parent = null;
                for (JsonObject p : s.courseComments) if (p.get("id").getAsInt() == m.get("parent_id").getAsInt()) parent = p;
                boolean mine = m.get("user_id").getAsInt() == u.id;
                if (own ? !mine : mine || parent == null || parent.get("user_id").getAsInt() != u.id) continue;
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "content", "created_at"}) o.add(k, m.get(k));
                o.addProperty("comment_type", !own ? 4 : parent == null ? 1 : 2);
                if (parent != null) {
                    JsonObject replied = new JsonObject();
                    replied.add("id", parent.get("id"));
                    replied.add("content", parent.get("content"));
                    o.add("parent_comment", replied);
                }
                if (!own) {
                    o.addProperty("role_id", 1);
                    JsonObject by = m.getAsJsonObject("user").deepCopy();
                    by.add("id", m.get("user_id"));
                    o.add("opponent_user", by);
                }
                o.add("course", courseMain(product(str(m, "sku"))));
                out.add(o);
            }
        }
        return out;
    }

    // ---- gifts ----

    /** My gift purchases: paid orders with forwarding_num (newest first), then the catalogue's; as PGiftDetail with its claims. */
    synchronized List<JsonObject> gifts(Users.User u) {
        List<JsonObject> out = new ArrayList<>();
        List<String> nos = new ArrayList<>(details.keySet());
        java.util.Collections.reverse(nos);
        for (String no : nos) {
            JsonObject d = details.get(no);
            Orders.Order o = s.orders.find(no);
            if (o.userId != u.id || !o.paid() || !d.has("forwarding_id")) continue;
            JsonObject g = new JsonObject();
            g.add("forwarding_id", d.get("forwarding_id"));
            g.addProperty("sku", o.sku);
            g.add("total_number", d.get("forwarding_num"));
            g.addProperty("transfer_no", no);
            g.addProperty("pay_time", Users.format(o.paidAt));
            g.add("claims", new JsonArray());
            out.add(gift(g));
        }
        for (JsonElement e : s.list("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("user_id").getAsInt() == u.id) out.add(gift(g));
        }
        return out;
    }

    private JsonObject gift(JsonObject g) {
        JsonObject p = product(str(g, "sku"));
        JsonObject o = p == null ? new JsonObject() : courseMain(p);
        o.remove("id");
        for (String k : new String[] {"forwarding_id", "total_number", "transfer_no", "pay_time", "claims"}) o.add(k, g.get(k));
        int left = g.get("total_number").getAsInt() - g.getAsJsonArray("claims").size();
        o.addProperty("current_number", String.valueOf(left));
        o.addProperty("share_title", "送你一份《" + str(o, "name") + "》");
        o.addProperty("share_desc", "点击领取，名额有限");
        o.add("share_img", o.get("cover_img"));
        o.addProperty("share_link", s.url() + "gift/" + str(g, "forwarding_id"));
        return o;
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
            JsonObject stats = s.find("member_stats", "user_id", String.valueOf(u.id));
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
        s.route("POST", "v2/orders", c -> r.createOrder(c.user(), c.body(), 1, false));

        // pays(RPay{transfer_no}) → DataEntity<PPay>: WeChat (app or mini program) or Alipay request.
        s.route("POST", "v2/pays", c -> r.payRequest(c.user(), str(c.body(), "transfer_no")));

        // createTicketOrder(ROrderRecord{sku, quantity, act_title, …}) → DataEntity<POrderRecord>: a new
        // unpaid order for tickets of an activity (catalogue "activities"), priced for each ticket.
        s.route("POST", "v2/actorders", c -> r.createOrder(c.user(), c.body(), c.body().has("quantity") ? c.body().get("quantity").getAsInt() : 1, true));

        // actPays(RPay{transfer_no}) → DataEntity<PPay>: the provider's request for a ticket order, as pays.
        s.route("POST", "v2/actpays", c -> r.payRequest(c.user(), str(c.body(), "transfer_no")));

        // zeroPay(POrderRecord) → DataEntity<PEntity>: completes an order with nothing left to pay; one placed
        // with the sharer opt-in (apply_sharer) makes the user a sharer.
        MoreSchoolServer.Handler zeroPay = c -> {
            Users.User u = c.user();
            String no = str(c.body(), "transfer_no");
            synchronized (r) {
                JsonObject d = r.order(u, no);
                Orders.Order o = s.orders.find(no);
                if (money(o.amount).signum() != 0) throw bad("订单需要支付");
                if (!o.paid()) {
                    s.orders.markPaid(no, s.now());
                    u.heitubi = BigDecimal.valueOf(u.heitubi).subtract(d.get("heitubi_amount").getAsBigDecimal()).doubleValue();
                    if (d.has("apply_sharer") && d.get("apply_sharer").getAsInt() == 1) u.is_sharer = 1;
                }
                JsonObject out = new JsonObject();
                out.addProperty("transfer_no", no);
                out.addProperty("status", "paid");
                return out;
            }
        };
        s.route("PUT", "v2/mobeipay", zeroPay);
        // actZeroPays(RPay{transfer_no}) → DataEntity<PPay>: completes a ticket order with nothing left to pay, as zeroPay.
        s.route("POST", "v2/act_zero_pays", zeroPay);

        // getBankcardList → ListEntity<PTypeBankcardInfo>: my bound cards.
        s.route("GET", "v2/bankcards", c -> {
            Users.User u = c.user();
            synchronized (r) {
                JsonArray list = new JsonArray();
                for (JsonObject card : r.cards.getOrDefault(u.id, List.of())) list.add(card);
                return page(list);
            }
        });

        // studyUserPurchased(user_id, last_id) → ListEntity<PCourseMain>: what I bought, newest first.
        s.route("GET", "v2/users/{user_id}/medias", c -> {
            Users.User u = c.user();
            if (!String.valueOf(u.id).equals(c.param("user_id"))) throw bad("参数错误");
            return pageAfter(r.purchases(u), c.param("last_id"));
        });

        // hotSearch → ListEntity<String>: the catalogue's hot search words.
        s.route("GET", "v2/hotsearch", c -> page(s.list("hot_searches")));

        // searchAll(keyword) → DataEntity<PSearch>: courses, mentors, activities, camps, short videos and (signed in)
        // my purchases holding the keyword.
        s.route("GET", "v2/trisearch", c -> {
            String k = MeditationRoutes.keyword(c);
            Users.User u = c.userOrNull();
            JsonObject o = new JsonObject();
            section(o, "purchased", u == null ? List.of() : r.purchasedHolding(u, k));
            for (String[] section : SECTIONS) section(o, section[0], r.holding(section, k));
            return o;
        });

        // searchCourse / searchMentor / searchScene / searchOnlineCamp / shortVideoSearch(keyword, page, rows)
        // → ListEntity: every hit of one section of searchAll, a page of them (rows 0: 10 a page).
        for (String[] section : SECTIONS) {
            s.route("GET", section[2], c -> pageNumber(r.holding(section, MeditationRoutes.keyword(c)), c.param("page"), c.param("rows")));
        }

        // purchasedSearch(keyword, page, rows) → ListEntity<PCourseDetails>: my purchases holding the keyword.
        s.route("GET", "v2/purchased_search", c -> pageNumber(r.purchasedHolding(c.user(), MeditationRoutes.keyword(c)), c.param("page"), c.param("rows")));

        // getQuestionTypeList → ListEntity<PFAQType>: the FAQ categories.
        s.route("GET", "v2/faqcategories", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("faq")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.remove("faqs");
                list.add(t);
            }
            return page(list);
        });

        // getFAQList(faq_category_id) → ListEntity<PFAQ>: the questions of a category, with my answer to "solved?".
        s.route("GET", "v2/faqcategory/{faq_category_id}", c -> {
            JsonObject cat = s.find("faq", "faq_category_id", c.param("faq_category_id"));
            if (cat == null) throw bad("分类不存在");
            Users.User u = c.userOrNull();
            JsonArray list = new JsonArray();
            synchronized (r) {
                for (JsonElement e : cat.getAsJsonArray("faqs")) {
                    JsonObject q = e.getAsJsonObject().deepCopy();
                    q.addProperty("is_solve", u == null ? 2 : r.solved.getOrDefault(u.id + "|" + str(q, "faq_id"), 2));
                    list.add(q);
                }
            }
            return page(list);
        });

        // solveQuestion(faq_id, RSolve{is_solve}) → DataEntity<PSolve>: records whether the answer solved it.
        s.route("PUT", "v2/faqs/{faq_id}", c -> {
            Users.User u = c.user();
            int solve = c.body().has("is_solve") ? c.body().get("is_solve").getAsInt() : -1;
            if (solve < 0 || solve > 2) throw bad("参数错误");
            boolean known = false;
            for (JsonElement e : s.list("faq")) {
                for (JsonElement q : e.getAsJsonObject().getAsJsonArray("faqs")) known |= str(q.getAsJsonObject(), "faq_id").equals(c.param("faq_id"));
            }
            if (!known) throw bad("问题不存在");
            synchronized (r) {
                r.solved.put(u.id + "|" + c.param("faq_id"), solve);
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_solve", solve);
            return o;
        });

        // getFavorites(page, rows) → ListEntity<PCourseMain>: my favorite courses and packs, short videos and knowledge points.
        s.route("GET", "v2/favorites", c -> pageNumber(r.userSkus(c.user(), "favorites"), c.param("page"), c.param("rows")));

        // deleteFavorites(sku) → DataEntity<PEntity>: removes a favorite of mine.
        s.route("DELETE", "v2/favorites/{sku}", c -> {
            Users.User u = c.user();
            boolean mine = false;
            for (JsonObject f : r.userSkus(u, "favorites")) mine |= str(f, "sku").equals(c.param("sku"));
            if (!mine) throw bad("未收藏该课程");
            synchronized (r) {
                r.unfavored.add(u.id + "|" + c.param("sku"));
            }
            // a short video by its id; a knowledge library's points by the library's id
            s.svlFavorites.remove(u.id + "/" + c.param("sku"));
            JsonObject lib = s.find("repositories", "id", c.param("sku"));
            if (lib != null) for (JsonElement p : lib.getAsJsonArray("points")) s.svlFavorites.remove(u.id + "/" + str(p.getAsJsonObject(), "id"));
            JsonObject o = new JsonObject();
            o.addProperty("sku", c.param("sku"));
            return new MoreSchoolServer.Reply("已取消收藏", o);
        });

        // The Mine tab's coupon centre (setting my_coupons_url, opened with ?token=): my coupons still held.
        s.route("GET", "h5/coupons", c -> {
            Users.User u = s.users.userOfToken(c.param("token"), s.now());
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>我的优惠券</title></head><body><ul>");
            for (JsonObject h : r.held(u)) {
                JsonObject k = h.getAsJsonObject("coupon");
                html.append("<li><b>¥").append(str(k, "amount")).append("</b> ").append(str(k, "title")).append("<p>").append(str(k, "desc"))
                        .append("，").append(r.expired(h) ? "已过期" : "有效期至" + str(k, "end_time")).append("</p></li>");
            }
            return new MoreSchoolServer.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // getHistories(page, rows) → ListEntity<PCourseMain>: the courses I watched, latest first.
        s.route("GET", "v2/histories", c -> pageNumber(r.userSkus(c.user(), "histories"), c.param("page"), c.param("rows")));

        // discernBankcardBelong(card_no) → DataEntity<PBankcardBelong>: the bank and card type of a number.
        s.route("GET", "v2/banknames/{bank_card_no}", c -> {
            JsonObject b = r.bankOf(c.param("bank_card_no"));
            if (b == null) throw bad("无法识别的银行卡号");
            JsonObject o = b.deepCopy();
            o.remove("prefix");
            return o;
        });

        // bindBankcard(RBankcard) → DataEntity<PTypeBankcardInfo>: checks the holder's data and binds the card.
        s.route("POST", "v2/bankcards", c -> {
            Users.User u = c.user();
            JsonObject b = c.body();
            String no = str(b, "bank_card_no");
            JsonObject bank = r.bankOf(no);
            if (bank == null) throw bad("银行卡号格式错误");
            if (str(b, "name").isBlank()) throw bad("请输入持卡人姓名");
            if (!str(b, "bank_mobile").matches("1\\d{10}")) throw bad("请输入正确的银行预留手机号");
            if (!str(b, "id_card").matches("\\d{17}[\\dXx]")) throw bad("身份证号格式错误");
            if ("CC".equals(str(bank, "card_type")) && (!str(b, "valid_thru").matches("\\d{4}-\\d{2}") || !str(b, "cvv").matches("\\d{3}"))) {
                throw bad("请填写信用卡有效期和安全码");
            }
            synchronized (r) {
                List<JsonObject> mine = r.cards.computeIfAbsent(u.id, k -> new ArrayList<>());
                for (JsonObject have : mine) {
                    if (str(have, "card_no").equals(no)) throw bad("该银行卡已绑定");
                }
                JsonObject card = new JsonObject();
                card.addProperty("bankcard_id", String.valueOf(r.nextCard++));
                card.add("bank_name", bank.get("bank_name"));
                card.add("bank_img", bank.get("bank_img"));
                card.addProperty("name", str(b, "name"));
                card.addProperty("bankcard_tail", no.substring(no.length() - 4));
                card.addProperty("bank_mobile", str(b, "bank_mobile"));
                card.addProperty("type", 0);
                mine.add(card);
                JsonObject shown = card.deepCopy();
                card.addProperty("card_no", no);
                return shown;
            }
        });

        // unbindBankcard(id) → DataEntity<PEntity>: removes one of my cards.
        s.route("DELETE", "bankcards/{bankcard_id}", c -> {
            Users.User u = c.user();
            JsonObject card = r.card(u, c.param("bankcard_id"));
            synchronized (r) {
                r.cards.get(u.id).remove(card);
            }
            JsonObject o = new JsonObject();
            o.addProperty("bankcard_id", c.param("bankcard_id"));
            return new MoreSchoolServer.Reply("解绑成功", o);
        });

        // getFastPaySms(RFastPayInfo{transfer_no, bankcard_id}): texts a code to the card's phone (action
        // FASTPAY) and answers the card. fastPay(RFastPayInfo{transfer_no, bankcard_id, smscode}): the code is
        // checked and the bank's answer given, which is unpaid unless the order was marked paid.
        for (String path : new String[] {"v2/fastpaysms", "v2/fastpay"}) {
            s.route("POST", path, c -> {
                Users.User u = c.user();
                String no = str(c.body(), "transfer_no");
                r.order(u, no);
                Orders.Order o = s.orders.find(no);
                JsonObject card = r.card(u, str(c.body(), "bankcard_id"));
                String mobile = str(card, "bank_mobile");
                JsonObject shown = card.deepCopy();
                shown.remove("card_no");
                if (path.equals("v2/fastpaysms")) {
                    if (o.paid()) throw bad("订单已支付");
                    s.users.sendSms("86", mobile, "FASTPAY", s.now());
                    return new MoreSchoolServer.Reply("验证码已发送", shown);
                }
                s.users.checkSms("86", mobile, "FASTPAY", str(c.body(), "smscode"), s.now());
                s.orders.pay(no, "bankcard");
                if (!s.orders.find(no).paid()) throw bad("银行未确认付款，订单未支付");
                return new MoreSchoolServer.Reply("支付成功", shown);
            });
        }

        // income(last_id) / expend(last_id) → ListEntity<PWallet>: my e-money income and spending, newest first.
        for (String kind : new String[] {"income", "expend"}) {
            s.route("GET", kind.equals("income") ? "v2/mobeiorders" : "v2/mobeipay/orders", c -> {
                Users.User u = c.user();
                List<JsonObject> records = new ArrayList<>();
                for (JsonElement e : s.list("wallet_records")) {
                    JsonObject w = e.getAsJsonObject();
                    if (w.get("user_id").getAsInt() != u.id || !str(w, "kind").equals(kind)) continue;
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"title", "mobei", "created_at"}) o.add(k, w.get(k));
                    records.add(o);
                }
                records.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
                return pageAfter(records, c.param("last_id"));
            });
        }

        // getMessageMoxiaobaoLetter(last_id) → ListEntity<PTypeMessageService>: my letters with customer service, oldest first.
        s.route("GET", "v2/mails", c -> pageAfter(r.letters(c.user()), c.param("last_id")));

        // postMessageMoxiaobaoLetter(RMessage{role_id, msg}) → ListEntity<PTypeMessageService>: my new letter.
        s.route("POST", "v2/mails", c -> {
            Users.User u = c.user();
            String msg = str(c.body(), "msg").trim();
            if (msg.isEmpty()) throw bad("消息内容不能为空");
            if (msg.length() > 140) throw bad("消息内容不能超过140字");
            JsonObject l = new JsonObject();
            l.addProperty("role_id", 1);
            l.addProperty("msg", msg);
            l.addProperty("created_at", Users.format(s.now()));
            JsonObject letter = r.letter(l);
            synchronized (r) {
                r.letters(u).add(letter);
            }
            JsonArray list = new JsonArray();
            list.add(letter);
            return page(list);
        });

        // messageUserReceived(last_time) → ListEntity<PMessageReceived>: replies and likes my comments got,
        // newest first; last_time (epoch seconds) of the oldest sent, the next page older than it.
        s.route("GET", "v2/receivecomments", c -> {
            long before = c.param("last_time") == null ? 0 : Long.parseLong(c.param("last_time"));
            JsonArray list = new JsonArray();
            long last = before;
            for (JsonObject m : r.comments(c.user(), "comments_received")) {
                long t = LocalDateTime.parse(str(m, "created_at"), Users.TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
                if (before != 0 && t >= before || list.size() == 10) continue;
                list.add(m);
                last = t;
            }
            JsonObject o = page(list);
            o.addProperty("last_time", last);
            return o;
        });

        // messageUserSent(last_id) → ListEntity<PMessageSent>: the comments I posted (also in the app), newest first.
        s.route("GET", "v2/owncomments", c -> pageAfter(r.comments(c.user(), "comments_sent"), c.param("last_id")));

        // forwardingList(page, rows) → ListEntity<PGiftDetail>: the gift copies I bought.
        s.route("GET", "v2/users/forwarding/list", c -> {
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject g : r.gifts(c.user())) {
                JsonObject o = g.deepCopy();
                o.remove("claims");
                gifts.add(o);
            }
            return pageNumber(gifts, c.param("page"), c.param("rows"));
        });

        // forwardingDetails(page, rows, forwarding_id) → ListEntity<PGiftTarget>: who claimed a gift, and the gift.
        s.route("GET", "v2/users/forwarding/details", c -> {
            for (JsonObject g : r.gifts(c.user())) {
                if (!str(g, "forwarding_id").equals(c.param("forwarding_id"))) continue;
                JsonObject o = page(g.getAsJsonArray("claims"));
                JsonObject details = g.deepCopy();
                details.remove("claims");
                o.add("details", details);
                return o;
            }
            throw bad("赠送记录不存在");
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
