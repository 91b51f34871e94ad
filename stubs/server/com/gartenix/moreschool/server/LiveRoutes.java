// Stand-in for the backend's live-class endpoints: live details, booking, the live room (IM group, goods, chat history, tutor follow).
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lives come from the catalogue's "lives": each is a live course (sku) with one live in it, whose
 * start is {@code start_offset_minutes} from the server's start, so the server clock decides
 * whether it is to come, on air or over. Bookings and followed tutors are kept per user.
 */
final class LiveRoutes {

    static final int BOOK_LIVE = 7; // ROrderRecord.BOOK_LIVE
    static final String IM_APP_ID = "1400000000"; // the app's R.string.IM_SDK_APPKEY

    private final MoreSchoolServer s;
    private final Instant base;
    private final Set<String> booked = ConcurrentHashMap.newKeySet();          // userId/sku
    private final Map<String, String> bookOrders = new HashMap<>(); // out_trade_no -> userId/sku
    private final Set<String> follows = ConcurrentHashMap.newKeySet();         // userId/teacherId
    private final Set<String> viewers = ConcurrentHashMap.newKeySet();         // liveId/userId

    private LiveRoutes(MoreSchoolServer s) {
        this.s = s;
        this.base = s.now();
    }

    static MoreSchoolServer.ApiException refused(String msg) {
        return new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, msg);
    }

    static String field(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static int intParam(MoreSchoolServer.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The live of {@code sku}; other skus pass on to the routes of their kind. */
    JsonObject live(String sku) throws MoreSchoolServer.ApiException {
        JsonObject l = s.find("lives", "sku", sku);
        if (l == null) throw MoreSchoolServer.ApiException.pass();
        return l;
    }

    JsonObject liveById(int id) throws MoreSchoolServer.ApiException {
        JsonObject l = s.find("lives", "id", String.valueOf(id));
        if (l == null) throw refused("直播不存在");
        return l;
    }

    Instant start(JsonObject live) {
        return base.plus(Duration.ofMinutes(live.get("start_offset_minutes").getAsLong()));
    }

    Instant end(JsonObject live) {
        return start(live).plus(Duration.ofMinutes(live.get("duration_minutes").getAsLong()));
    }

    /** 0 to come, 1 on air, 2 over. */
    int status(JsonObject live) {
        Instant now = s.now();
        return now.isBefore(start(live)) ? 0 : now.isBefore(end(live)) ? 1 : 2;
    }

    boolean free(JsonObject live) {
        return Double.parseDouble(live.get("price").getAsString()) == 0;
    }

    /** Booked (free) or bought (paid order); a VIP-only live is open to members. */
    boolean owns(Users.User u, JsonObject live) {
        if (u == null) return false;
        String sku = live.get("sku").getAsString();
        if (live.has("vip_only") && u.isVip(s.now())) return true;
        return booked.contains(u.id + "/" + sku) || s.orders.paid(u.id, sku);
    }

    /**
     * The app's course_status: 0 open to book or buy, 4 booked, 1 bought, 11 on air for its
     * owner, 6 over.
     */
    int courseStatus(Users.User u, JsonObject live) {
        int status = status(live);
        if (!owns(u, live)) return status == 2 ? 6 : 0;
        if (status == 1) return 11;
        if (status == 2) return 6;
        return free(live) ? 4 : 1;
    }

    JsonObject mentor(int teacherId) {
        JsonObject m = s.find("mentors", "teacher_id", String.valueOf(teacherId));
        return m == null ? new JsonObject() : m;
    }

    /** PCourseDetails of a live course, its one live in live_list, as {@code u} sees it. */
    JsonObject details(Users.User u, JsonObject l) {
        String sku = l.get("sku").getAsString();
        JsonObject mentor = mentor(l.get("teacher_id").getAsInt());
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "sku", "sku_type", "name", "cover_img", "price", "is_free", "description"}) {
            o.add(k, l.get(k));
        }
        o.addProperty("course_status", courseStatus(u, l));
        o.addProperty("start_time", Users.format(start(l)));
        o.addProperty("end_time", Users.format(end(l)));
        o.addProperty("share_title", l.get("name").getAsString());
        o.addProperty("share_desc", mentor.has("name") ? mentor.get("name").getAsString() : "");
        o.addProperty("share_img", l.get("cover_img").getAsString());
        o.addProperty("share_link", s.url() + "share/live/" + sku);
        JsonArray teachers = new JsonArray();
        teachers.add(mentor);
        o.add("teacher_list", teachers);

        JsonObject live = new JsonObject();
        live.add("id", l.get("id"));
        live.add("name", l.get("name"));
        live.add("cover_img", l.get("cover_img"));
        live.addProperty("live_status", status(l));
        live.addProperty("live_style", 0);
        live.addProperty("push_style", 0);
        live.addProperty("live_mode", 0);
        live.addProperty("start_time", Users.format(start(l)));
        live.addProperty("end_time", Users.format(end(l)));
        JsonArray urls = new JsonArray();
        urls.add(l.get("play_url"));
        live.add("play_url_data", urls);
        JsonObject group = new JsonObject();
        group.addProperty("group_id", "live-" + l.get("id").getAsInt());
        live.add("group_detals", group);
        JsonObject tutor = new JsonObject();
        tutor.add("id", mentor.get("teacher_id"));
        tutor.add("name", mentor.get("name"));
        tutor.add("head_img", mentor.get("head_img"));
        tutor.addProperty("is_follow", u != null && follows.contains(u.id + "/" + mentor.get("teacher_id")) ? 1 : 0);
        live.add("tutor_live", tutor);
        JsonArray lives = new JsonArray();
        lives.add(live);
        o.add("live_list", lives);
        if (l.has("replay") && status(l) == 2 && owns(u, l)) {
            // the recording of a live that is over, for its owners: a flat (type 1) video list
            JsonObject video = new JsonObject();
            video.addProperty("id", l.get("id").getAsInt() * 10 + 1);
            video.addProperty("name", l.get("name").getAsString() + "（回放）");
            video.addProperty("file_id", "replay-" + l.get("id").getAsInt());
            video.add("full_path", l.get("replay"));
            video.add("live_id", l.get("id"));
            video.add("cover_img", l.get("cover_img"));
            video.add("tutor_live", tutor);
            JsonArray videos = new JsonArray();
            videos.add(video);
            JsonObject vod = new JsonObject();
            vod.addProperty("type", 1);
            vod.add("current_video_id", video.get("id"));
            vod.add("data", videos);
            o.add("vod_list", vod);
            o.add("current_video", video);
        }
        return o;
    }

    /** A PLEntity page of {@code all}: page {@code page} (counted from {@code first}) of {@code rows}. */
    static JsonObject page(JsonArray all, int page, int rows, int first) {
        rows = Math.max(1, rows);
        int from = Math.max(0, page - first) * rows;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + rows); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("count", all.size());
        o.addProperty("current_page", page);
        o.addProperty("total_page", Math.max(1, (all.size() + rows - 1) / rows));
        return o;
    }

    static void register(MoreSchoolServer s) {
        LiveRoutes r = new LiveRoutes(s);

        // newCourseDetails(sku, live_id) → DataEntity<PCourseDetails>: a live course as the user sees it.
        s.route("GET", "v3/get/goods/info", c -> {
            Users.User u = c.userOrNull();
            JsonObject l = r.live(String.valueOf(c.param("sku")));
            if (u != null && intParam(c, "live_id", 0) == l.get("id").getAsInt()) r.viewers.add(l.get("id") + "/" + u.id);
            return r.details(u, l);
        });

        // ordersRecord(ROrderRecord{sku, transfer_way}) → DataEntity<POrderRecord>: an order for a
        // live; a booking (transfer_way 7) only for a free live still to come or on air.
        s.route("POST", "v2/orders", c -> {
            Users.User u = c.user();
            JsonObject l = r.live(field(c.body(), "sku"));
            if (r.status(l) == 2) throw refused("直播已结束");
            if (r.owns(u, l)) throw refused("您已预约过该直播");
            boolean book = BOOK_LIVE == (c.body().has("transfer_way") ? c.body().get("transfer_way").getAsInt() : 0);
            if (book && l.has("vip_only")) throw refused("该直播为会员专享");
            if (book && !r.free(l)) throw refused("该直播需购买后观看");
            Orders.Order o = s.orders.create(u.id, l.get("sku").getAsString(), book ? "0.00" : l.get("price").getAsString(), s.now());
            if (book) {
                synchronized (r) {
                    r.bookOrders.put(o.outTradeNo, u.id + "/" + o.sku);
                }
            }
            JsonObject rec = new JsonObject();
            rec.addProperty("transfer_no", o.outTradeNo);
            rec.addProperty("out_trade_no", o.outTradeNo);
            rec.addProperty("quantity", "1");
            return rec;
        });

        // bookLive(RAffair{out_trade_no}) → DataEntity<PEntity>: completes the user's booking order.
        s.route("PUT", "v2/booklive", c -> {
            Users.User u = c.user();
            synchronized (r) {
                String key = r.bookOrders.get(field(c.body(), "out_trade_no"));
                if (key == null || !key.startsWith(u.id + "/")) throw refused("预约订单不存在");
                r.booked.add(key);
            }
            return new MoreSchoolServer.Reply("预约成功", new JsonObject());
        });

        // getLiveGroup → DataEntity<PLiveGroup>: the user's IM identity (app id, user id, signature).
        s.route("POST", "v2/live/usersign", c -> {
            Users.User u = c.user();
            JsonObject g = new JsonObject();
            g.addProperty("sdkAppID", IM_APP_ID);
            g.addProperty("userId", "u" + u.id);
            g.addProperty("userSign", Integer.toHexString((IM_APP_ID + "/u" + u.id + "/" + c.token()).hashCode()));
            return g;
        });

        // getLiveCourse(page, rows, live_id) → ListEntity<PLiveCourse>: the goods of a live (type 1 = course).
        s.route("GET", "v2/live/course", c -> {
            JsonObject l = r.liveById(intParam(c, "live_id", 0));
            JsonArray goods = new JsonArray();
            int sort = 0;
            for (JsonElement g : l.getAsJsonArray("goods")) {
                JsonObject course = s.find("courses", "sku", g.getAsString());
                if (course == null) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", l.get("id").getAsInt() * 100 + ++sort);
                item.add("live_id", l.get("id"));
                item.addProperty("sort", sort);
                item.addProperty("type", "1");
                item.add("value", course.get("sku"));
                item.add("name", course.get("name"));
                item.add("price", course.get("price"));
                item.add("cover_img", course.get("cover_img"));
                item.addProperty("is_explain", sort == 1 && r.status(l) == 1 ? 1 : 0);
                Users.User u = c.userOrNull();
                item.addProperty("course_status", u != null && s.orders.paid(u.id, course.get("sku").getAsString()) ? 1 : 0);
                goods.add(item);
            }
            return page(goods, intParam(c, "page", 0), intParam(c, "rows", 30), 0);
        });

        // meiHaoOrder → ListEntity<PEntity>: the partner mall's goods-orders page (catalogue meihao), which the
        // live room's goods dialog opens as "商品订单".
        s.route("GET", "v2/jump/meihao/order", c -> {
            JsonObject o = page(new JsonArray(), 1, 1, 1);
            o.add("mall_url", s.catalog().getAsJsonObject("meihao").get("order_url"));
            return o;
        });

        // getLiveHistoryMessage(page, rows, live_id) → ListEntity<PLiveHistoryMessage>: a live's chat, 1-based pages.
        s.route("POST", "v2/live/playback/history/messages", c -> {
            JsonObject l = r.liveById(intParam(c, "live_id", 0));
            JsonArray all = new JsonArray();
            int n = 0;
            for (JsonElement e : l.has("chat") ? l.getAsJsonArray("chat") : new JsonArray()) {
                JsonObject m = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("_id", l.get("id") + "-" + ++n);
                o.add("MsgContent", m.get("text"));
                o.addProperty("GroupId", "live-" + l.get("id").getAsInt());
                o.addProperty("Operator_Account", "guest" + n);
                o.add("Tag_Profile_IM_Nick", m.get("nick"));
                o.addProperty("created_at", Users.format(r.start(l).plus(Duration.ofMinutes(n))));
                all.add(o);
            }
            return page(all, intParam(c, "page", 1), intParam(c, "rows", 20), 1);
        });

        // getLivePlayback(live_id) → ListEntity<PEntity>: the like and viewer counts of a live.
        s.route("GET", "v2/live/playback", c -> {
            JsonObject l = r.liveById(intParam(c, "live_id", 0));
            int online = 0;
            for (String v : r.viewers) if (v.startsWith(l.get("id") + "/")) online++;
            JsonObject o = page(new JsonArray(), 1, 1, 1);
            o.addProperty("fabulous", String.valueOf(l.has("likes") ? l.get("likes").getAsInt() : 0));
            o.addProperty("online", String.valueOf(online));
            return o;
        });

        // liveFollow(id, is_follow) → ListEntity<PEntity>: the user follows (1) or unfollows a tutor.
        s.route("POST", "v2/tutor/live/follow", c -> {
            Users.User u = c.user();
            int teacher = intParam(c, "id", 0);
            if (s.find("mentors", "teacher_id", String.valueOf(teacher)) == null) throw refused("导师不存在");
            if (intParam(c, "is_follow", 0) == 1) r.follows.add(u.id + "/" + teacher);
            else r.follows.remove(u.id + "/" + teacher);
            return new MoreSchoolServer.Reply(intParam(c, "is_follow", 0) == 1 ? "关注成功" : "已取消关注", page(new JsonArray(), 1, 1, 1));
        });
    }
}
