// Stand-in for the backend's content endpoints: short videos (likes, favorites, comments), video series, mentors, packages.
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Content of the catalogue ("short_videos", "mentors", "packs", …) with what users do to it kept in
 * memory: likes and favorites per user, comments per video (the catalogue's first).
 */
final class ContentRoutes {

    private final MoreSchoolServer s;
    private final Set<String> likes = ConcurrentHashMap.newKeySet();     // userId/videoId
    private final Set<String> favorites; // userId/repositoryId: the server's, the favourites list shows them
    private final Map<Integer, Integer> forwards = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> views = new ConcurrentHashMap<>();
    private final Set<String> watched = ConcurrentHashMap.newKeySet();   // userId/videoId
    private final Map<Integer, List<JsonObject>> comments = new HashMap<>(); // videoId -> newest first
    private int nextComment = 1;
    private final Map<String, List<JsonObject>> issued = new HashMap<>(); // ticket order -> its tickets
    private int nextTicket = 20001;
    private final List<JsonObject> behaviors = new ArrayList<>();

    private ContentRoutes(MoreSchoolServer s) {
        this.s = s;
        this.favorites = s.svlFavorites;
    }

    JsonObject video(int id) throws MoreSchoolServer.ApiException {
        JsonObject v = s.find("short_videos", "id", String.valueOf(id));
        if (v == null) throw LiveRoutes.refused("视频不存在");
        return v;
    }

    static JsonObject userJson(String name, String headImg) {
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("head_img", headImg);
        return u;
    }

    /** The video's comments, newest first: the catalogue's, then those written here before them. */
    synchronized List<JsonObject> commentsOf(JsonObject v) {
        int id = v.get("id").getAsInt();
        List<JsonObject> list = comments.get(id);
        if (list == null) {
            list = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                list.add(comment(id, userJson(c.get("user").getAsString(), null), c.get("content").getAsString()));
            }
            comments.put(id, list);
        }
        return list;
    }

    private JsonObject comment(int videoId, JsonObject user, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextComment++);
        o.addProperty("video_id", videoId);
        o.addProperty("content", content);
        o.addProperty("likes", "0");
        o.addProperty("created_at", Users.format(s.now()));
        o.add("user", user);
        o.add("child_list", new JsonArray());
        return o;
    }

    int count(String prefix, Set<String> set) {
        int n = 0;
        for (String k : set) if (k.endsWith(prefix)) n++;
        return n;
    }

    /** PCourseDetails of a short video as {@code u} sees it. */
    JsonObject shortVideo(Users.User u, JsonObject v) {
        int id = v.get("id").getAsInt();
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "subtitle", "describe", "cover_img", "think_tips"}) o.add(k, v.get(k));
        o.addProperty("fabulous", v.get("fabulous").getAsInt() + count("/" + id, likes));
        o.addProperty("collect", v.get("collect").getAsInt() + count("/" + id, favorites));
        o.addProperty("forward", v.get("forward").getAsInt() + forwards.getOrDefault(id, 0));
        o.addProperty("comment", commentsOf(v).size());
        o.addProperty("is_fabulous", u != null && likes.contains(u.id + "/" + id) ? 1 : 0);
        o.addProperty("is_favority", u != null && favorites.contains(u.id + "/" + id) ? 1 : 0);
        o.addProperty("is_free", 1);
        o.addProperty("share_title", v.get("name").getAsString());
        o.addProperty("share_desc", v.get("subtitle").getAsString());
        o.add("share_img", v.get("cover_img"));
        o.addProperty("share_link", s.url() + "share/video/" + id);
        JsonArray teachers = new JsonArray();
        JsonObject mentor = s.find("mentors", "teacher_id", v.get("teacher_id").getAsString());
        if (mentor != null) teachers.add(mentor);
        o.add("teacher_list", teachers);
        JsonObject cover = new JsonObject();
        cover.addProperty("id", id);
        cover.add("name", v.get("name"));
        cover.addProperty("file_id", "short-" + id);
        cover.add("full_path", v.get("video"));
        cover.add("cover_url", v.get("cover_img"));
        o.addProperty("exist_cover_video", 1);
        o.add("cover_video", cover);
        JsonArray recommend = new JsonArray(); // the other short videos
        for (JsonElement e : s.list("short_videos")) {
            JsonObject w = e.getAsJsonObject(), item = new JsonObject();
            int other = w.get("id").getAsInt();
            if (other == id) continue;
            for (String k : new String[] {"id", "name", "cover_img"}) item.add(k, w.get(k));
            item.addProperty("views", String.valueOf(views.getOrDefault(other, 0)));
            item.addProperty("fabulous", w.get("fabulous").getAsInt() + count("/" + other, likes));
            recommend.add(item);
        }
        o.add("recommend", recommend);
        return o;
    }

    /** A knowledge point of any knowledge library, or null. */
    JsonObject point(int id) {
        for (JsonElement lib : s.list("repositories")) {
            for (JsonElement p : lib.getAsJsonObject().getAsJsonArray("points")) {
                if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
            }
        }
        return null;
    }

    /** A ticket with its activity (PSceneMain; with {@code details} PSceneDetails and its QR code). */
    JsonObject ticket(JsonObject t, boolean details) {
        JsonObject a = s.find("activities", "act_id", t.get("act_id").getAsString());
        JsonObject o = scene(a);
        o.add("t_id", t.get("t_id"));
        o.add("is_use", t.get("is_use"));
        if (details) {
            o.add("name", a.get("title"));
            o.addProperty("code_img", qr(t.get("code").getAsString()));
            JsonObject kefu = s.catalog().getAsJsonObject("customer_service");
            if (kefu != null) o.add("kefu", kefu);
        }
        return o;
    }

    /** An activity as PSceneMain, with its H5 page (catalogue activity_page). */
    JsonObject scene(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"act_id", "sku", "title", "cover_img", "price", "start_time", "city", "address"}) o.add(k, a.get(k));
        o.addProperty("start_date", a.get("start_time").getAsString().substring(0, 10));
        JsonObject mentor = s.find("mentors", "teacher_id", a.get("teacher_id").getAsString());
        if (mentor != null) o.add("teacher", mentor.get("name"));
        o.addProperty("web_view_url", s.catalog().get("activity_page").getAsString() + a.get("act_id").getAsString());
        return o;
    }

    /** My tickets: the catalogue's, then those of my paid ticket orders (one a ticket, issued when first listed). */
    synchronized List<JsonObject> tickets(Users.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("tickets")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == u.id) out.add(e.getAsJsonObject());
        }
        for (Orders.Order o : s.orders.paidOrders(u.id)) {
            JsonObject a = s.find("activities", "sku", o.sku);
            if (a == null) continue;
            out.addAll(issued.computeIfAbsent(o.outTradeNo, no -> {
                List<JsonObject> made = new ArrayList<>();
                for (int i = 0; i < o.quantity; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("t_id", nextTicket);
                    t.addProperty("user_id", u.id);
                    t.add("act_id", a.get("act_id"));
                    t.addProperty("code", "MS-" + nextTicket++ + "-" + java.util.UUID.randomUUID().toString().substring(0, 4).toUpperCase());
                    t.addProperty("is_use", 0);
                    made.add(t);
                }
                return made;
            }));
        }
        return out;
    }

    /** A square code image (PNG, base64) drawn from the bits of the ticket code's hash: one cell a bit. */
    static String qr(String code) {
        int cells = 21, cell = 8;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(cells * cell, cells * cell, java.awt.image.BufferedImage.TYPE_INT_RGB);
        byte[] bits;
        try {
            bits = java.security.MessageDigest.getInstance("SHA-512").digest(code.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int bit = (y * cells + x) % (bits.length * 8);
                boolean dark = ((bits[bit / 8] >> (bit % 8)) & 1) == 1;
                for (int dy = 0; dy < cell; dy++) for (int dx = 0; dx < cell; dx++) img.setRGB(x * cell + dx, y * cell + dy, dark ? 0 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** Whether the catalogue lists an earlier purchase of {@code sku} by this user. */
    static boolean purchased(MoreSchoolServer s, int userId, String sku) {
        for (JsonElement e : s.list("purchases")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("user_id").getAsInt() == userId && b.get("sku").getAsString().equals(sku)) return true;
        }
        return false;
    }

    /** A catalogue course as PCourseMain (a list item); course_status 1 once {@code u} bought it. */
    JsonObject courseMain(Users.User u, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "sku", "name", "synopsis", "cover_img", "price", "is_free", "vip_course", "valid_days"}) o.add(k, c.get(k));
        JsonObject mentor = s.find("mentors", "teacher_id", c.get("teacher_id").getAsString());
        if (mentor != null) o.add("teacher_name", mentor.get("name"));
        o.addProperty("vods", c.getAsJsonArray("lessons").size());
        o.addProperty("course_status", u != null && s.orders.paid(u.id, c.get("sku").getAsString()) ? 1 : 0);
        return o;
    }

    /** A short video as a series item (PTalkShowSub). */
    JsonObject seriesItem(JsonObject v) {
        int id = v.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("name", v.get("name"));
        o.add("synopsis", v.get("subtitle"));
        o.add("cover_img", v.get("cover_img"));
        o.addProperty("views", views.getOrDefault(id, 0));
        JsonObject mentor = s.find("mentors", "teacher_id", v.get("teacher_id").getAsString());
        if (mentor != null) o.add("teacher_name", mentor.get("name"));
        o.add("video", shortVideo(null, v).get("cover_video"));
        o.addProperty("share_title", v.get("name").getAsString());
        o.addProperty("share_link", s.url() + "share/video/" + id);
        return o;
    }

    /** A short video as a search result (PCourseDetails): its series item with its comment count. */
    JsonObject searchItem(JsonObject v) {
        JsonObject o = seriesItem(v);
        o.addProperty("comment", commentsOf(v).size());
        return o;
    }

    /** A page of a series (ListEntity<PTalkShowSub>): its videos with the series' title and banner. */
    JsonObject series(MoreSchoolServer.Call c, JsonObject series, int first) throws MoreSchoolServer.ApiException {
        JsonArray items = new JsonArray();
        for (JsonElement id : series.getAsJsonArray("videos")) items.add(seriesItem(video(id.getAsInt())));
        JsonObject o = LiveRoutes.page(items, LiveRoutes.intParam(c, "page", first), LiveRoutes.intParam(c, "rows", 20), first);
        for (String k : new String[] {"title", "banner_url", "head_portrait"}) o.add(k, series.get(k));
        o.add("share_title", series.get("title"));
        o.add("share_img", series.get("banner_url"));
        o.addProperty("share_link", s.url() + "share/series/" + series.get("sku").getAsString());
        return o;
    }

    static void register(MoreSchoolServer s) {
        ContentRoutes r = new ContentRoutes(s);
        s.content = r;

        // getShortVide(sku, page, rows) → ListEntity<PTalkShowSub>: a short-course series.
        s.route("GET", "v3/course/shortVideo/{sku}", c -> {
            JsonObject series = s.find("video_series", "sku", c.param("sku"));
            if (series == null) throw LiveRoutes.refused("系列不存在");
            return r.series(c, series, 1);
        });

        // getTalkShowSpecialDetails(page, rows, special_id) → ListEntity<PTalkShowSub>: a talk show.
        s.route("GET", "v2/home/special/getDetails", c -> {
            JsonObject series = s.find("video_series", "special_id", c.param("special_id"));
            if (series == null) throw LiveRoutes.refused("专题不存在");
            return r.series(c, series, 1);
        });

        // getTeacherSpecialResources(page, rows, type, id) → ListEntity<PCourseMain>: a mentor's
        // special, their courses in list and their short videos in short_video_list.
        s.route("GET", "v2/getTeacherSpecialResources", c -> {
            JsonObject m = s.find("mentors", "teacher_id", c.param("id"));
            if (m == null) throw LiveRoutes.refused("导师不存在");
            JsonArray courses = new JsonArray(), videos = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                if (e.getAsJsonObject().get("teacher_id").equals(m.get("teacher_id"))) courses.add(r.courseMain(c.userOrNull(), e.getAsJsonObject()));
            }
            for (JsonElement e : s.list("short_videos")) {
                if (e.getAsJsonObject().get("teacher_id").equals(m.get("teacher_id"))) videos.add(r.seriesItem(e.getAsJsonObject()));
            }
            JsonObject o = LiveRoutes.page(courses, LiveRoutes.intParam(c, "page", 1), LiveRoutes.intParam(c, "rows", 15), 1);
            o.add("short_video_list", LiveRoutes.intParam(c, "page", 1) == 1 ? videos : new JsonArray());
            o.addProperty("title", m.get("name").getAsString() + "专区");
            o.add("head_portrait", m.get("head_img"));
            return o;
        });

        // packagesDetails(sku) → DataEntity<PPack>: a practice package with its courses;
        // package_status 1 once the user bought it (the screen then hides its buy bar), else 2.
        s.route("GET", "v2/packages/{sku}", c -> {
            JsonObject p = s.find("packs", "sku", c.param("sku"));
            if (p == null) throw LiveRoutes.refused("套餐不存在");
            Users.User u = c.userOrNull();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "sku", "sku_type", "name", "cover_img", "description", "price", "valid_month"}) o.add(k, p.get(k));
            JsonArray list = new JsonArray();
            java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
            for (JsonElement sku : p.getAsJsonArray("courses")) {
                JsonObject course = s.find("courses", "sku", sku.getAsString());
                if (course == null) continue;
                list.add(r.courseMain(u, course));
                sum = sum.add(new java.math.BigDecimal(course.get("price").getAsString()));
            }
            o.add("list", list);
            o.addProperty("sum_courses", String.valueOf(list.size()));
            o.addProperty("sum_course_prices", sum.setScale(2).toPlainString());
            int buyers = 0;
            for (JsonElement e : s.list("purchases")) if (e.getAsJsonObject().get("sku").equals(p.get("sku"))) buyers++;
            o.addProperty("views", buyers + "人已购");
            boolean bought = u != null && (s.orders.paid(u.id, p.get("sku").getAsString())
                    || purchased(s, u.id, p.get("sku").getAsString()));
            o.addProperty("package_status", bought ? 1 : 2);
            o.add("share_title", p.get("name"));
            o.add("share_img", p.get("cover_img"));
            o.addProperty("share_link", s.url() + "share/pack/" + p.get("sku").getAsString());
            return o;
        });

        // knowledgeLibraryDetail(repositoryId, page, rows) → ListEntity<PKnowledgeLibraryDetail>:
        // the points of a knowledge library, 1-based pages; a locked point's video is not handed out.
        s.route("GET", "v2/repositories/{repositoryId}", c -> {
            JsonObject lib = s.find("repositories", "id", c.param("repositoryId"));
            if (lib == null) throw LiveRoutes.refused("知识库不存在");
            Users.User u = c.userOrNull();
            JsonArray all = new JsonArray();
            for (JsonElement e : lib.getAsJsonArray("points")) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                int id = p.get("id").getAsInt();
                JsonObject course = s.find("courses", "sku", p.get("course").getAsString());
                boolean locked = p.get("is_lock").getAsInt() == 1 && !(u != null && u.isVip(s.now()));
                o.addProperty("id", id);
                o.add("name", p.get("name"));
                o.add("cover_img", p.get("cover_img"));
                o.addProperty("is_favority", u != null && r.favorites.contains(u.id + "/" + id) ? 1 : 0);
                o.addProperty("share_title", p.get("name").getAsString());
                o.addProperty("share_link", s.url() + "share/point/" + id);
                JsonObject video = new JsonObject();
                video.addProperty("id", id);
                video.add("name", p.get("name"));
                video.addProperty("is_lock", locked ? 1 : 0);
                if (!locked) {
                    video.addProperty("file_id", "point-" + id);
                    video.add("full_path", p.get("video"));
                }
                o.add("video", video);
                if (course != null) o.add("course", r.courseMain(u, course));
                o.addProperty("video_source", course != null ? 1 : 0); // 1: the "课程来源" link opens the course
                all.add(o);
            }
            return LiveRoutes.page(all, LiveRoutes.intParam(c, "page", 1), LiveRoutes.intParam(c, "rows", 4), 1);
        });

        // userActtickets(page, rows) → ListEntity<PSceneMain>: my tickets, 1-based pages (rows 0: 10 a page).
        s.route("GET", "v2/useracttickets", c -> {
            Users.User u = c.user();
            JsonArray mine = new JsonArray();
            for (JsonObject t : r.tickets(u)) mine.add(r.ticket(t, false));
            int rows = LiveRoutes.intParam(c, "rows", 10);
            JsonObject page = LiveRoutes.page(mine, LiveRoutes.intParam(c, "page", 1), rows <= 0 ? 10 : rows, 1);
            if (mine.isEmpty()) page.addProperty("total_page", 0);
            return page;
        });

        // userActticketDetails(t_id) → DataEntity<PSceneDetails>: one of my tickets with its QR code.
        s.route("GET", "v2/useracttickets/{t_id}", c -> {
            Users.User u = c.user();
            for (JsonObject t : r.tickets(u)) {
                if (t.get("t_id").getAsString().equals(c.param("t_id"))) return r.ticket(t, true);
            }
            throw LiveRoutes.refused("门票不存在");
        });

        // actticketsDetails(act_id, live_id, sku) → DataEntity<PSceneDetails>: an activity's session
        // to buy tickets for, with the customer service.
        s.route("GET", "v2/acttickets/{act_id}", c -> {
            JsonObject a = s.find("activities", "act_id", c.param("act_id"));
            if (a == null || !a.get("sku").getAsString().equals(c.param("sku"))) throw LiveRoutes.refused("活动场次不存在");
            JsonObject o = a.deepCopy();
            o.remove("teacher_id");
            o.add("name", a.get("title"));
            JsonObject mentor = s.find("mentors", "teacher_id", a.get("teacher_id").getAsString());
            if (mentor != null) o.add("teacher", mentor.get("name"));
            JsonObject kefu = s.catalog().getAsJsonObject("customer_service");
            if (kefu != null) o.add("kefu", kefu);
            return o;
        });

        // addBehaviorsTime(RAnchorTime{behavior, behavior_object, time}) → DataEntity<PEntity>: how long
        // a guest or the user stayed on a lesson, camp or activity page (milliseconds).
        s.route("POST", "v3/user/behaviors/time/add", c -> {
            String behavior = LiveRoutes.field(c.body(), "behavior");
            if (!List.of("vod_page", "onlinecamp_page", "activity_page").contains(behavior)) throw LiveRoutes.refused("参数错误");
            if (!c.body().has("time") || c.body().get("time").getAsLong() < 0) throw LiveRoutes.refused("参数错误");
            JsonObject b = new JsonObject();
            Users.User u = c.userOrNull();
            if (u != null) b.addProperty("user_id", u.id);
            b.addProperty("behavior", behavior);
            b.addProperty("behavior_object", LiveRoutes.field(c.body(), "behavior_object"));
            b.add("time", c.body().get("time"));
            b.addProperty("created_at", Users.format(s.now()));
            synchronized (r) {
                r.behaviors.add(b);
            }
            return new JsonObject();
        });

        // campDetails(commodityId, live_id) → DataEntity<PCourseDetails>: an online camp with its
        // classes (subset, from "camp_classes"); is_own and course_status 1 mark a class the user bought.
        s.route("GET", "v2/commodity/{commodityId}", c -> {
            JsonObject camp = s.find("camps", "commodity_id", c.param("commodityId"));
            if (camp == null) camp = s.find("camps", "id", c.param("commodityId")); // as search results carry it
            if (camp == null) throw LiveRoutes.refused("训练营不存在");
            Users.User u = c.userOrNull();
            JsonObject mentor = s.find("mentors", "teacher_id", camp.get("teacher_id").getAsString());
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "name", "camp_date", "price", "cover_img", "description"}) o.add(k, camp.get(k));
            o.add("sku", camp.get("commodity_id"));
            o.add("teacher_name", mentor.get("name"));
            JsonArray teachers = new JsonArray();
            teachers.add(mentor);
            o.add("teacher_list", teachers);
            o.addProperty("is_forwarding", camp.has("is_forwarding") ? camp.get("is_forwarding").getAsInt() : 0);
            o.addProperty("comments_status", 1);
            o.addProperty("course_clock_in_url", s.url() + "clockin/" + camp.get("commodity_id").getAsString() + "?x=1");
            o.addProperty("sharer_entry_img", ""); // no sharer entry
            JsonObject kefu = s.catalog().getAsJsonObject("customer_service");
            if (kefu != null) o.add("kefu", kefu);
            o.add("share_title", camp.get("name"));
            o.add("share_img", camp.get("cover_img"));
            o.addProperty("share_link", s.url() + "share/camp/" + camp.get("commodity_id").getAsString());
            JsonArray subset = new JsonArray();
            for (JsonElement e : camp.getAsJsonArray("classes")) {
                JsonObject k = s.find("camp_classes", "sku", e.getAsString()), m = k.deepCopy();
                m.remove("teacher_id");
                m.addProperty("start_time", k.get("start_date").getAsString());
                m.add("teacher_name", mentor.get("name"));
                int own = u != null && s.orders.paid(u.id, k.get("sku").getAsString()) ? 1 : 0;
                m.addProperty("is_own", own);
                m.addProperty("course_status", own);
                subset.add(m);
            }
            o.add("subset", subset);
            return o;
        });

        // getOnlineComments(commodityId, page, rows) → ListEntity<PComment>: a camp's reviews (rows 0: 10 a page).
        s.route("GET", "v2/commodity/{commodityId}/comments", c -> {
            JsonObject camp = s.find("camps", "id", c.param("commodityId"));
            if (camp == null) throw LiveRoutes.refused("训练营不存在");
            JsonArray all = new JsonArray();
            int n = 0;
            for (JsonElement e : camp.getAsJsonArray("comments")) {
                JsonObject k = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("id", camp.get("id").getAsInt() * 100 + ++n);
                o.add("content", k.get("content"));
                o.addProperty("likes", "0");
                o.addProperty("created_at", k.has("created_at") ? k.get("created_at").getAsString() : camp.get("camp_date").getAsString());
                o.add("user", userJson(k.get("user").getAsString(), null));
                all.add(o);
            }
            int rows = LiveRoutes.intParam(c, "rows", 10);
            JsonObject page = LiveRoutes.page(all, LiveRoutes.intParam(c, "page", 1), rows <= 0 ? 10 : rows, 1);
            page.addProperty("sum_comments", all.size());
            return page;
        });

        // The camp's clock-in page (course_clock_in_url&token=, opened in WebActivity): the signed-in
        // user's classes of the camp, or a sign-in prompt for a token that is not valid.
        s.route("GET", "clockin/{commodityId}", c -> {
            JsonObject camp = s.find("camps", "commodity_id", c.param("commodityId"));
            if (camp == null) throw LiveRoutes.refused("训练营不存在");
            Users.User u;
            try {
                u = s.users.userOfToken(c.param("token"), s.now());
            } catch (MoreSchoolServer.ApiException e) {
                u = null;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>打卡</title></head><body><h1>")
                    .append(camp.get("name").getAsString()).append("</h1>");
            if (u == null) html.append("<p>请先登录</p>");
            else for (JsonElement sku : camp.getAsJsonArray("classes")) {
                JsonObject k = s.find("camp_classes", "sku", sku.getAsString());
                if (s.orders.paid(u.id, sku.getAsString())) html.append("<p>").append(k.get("name").getAsString()).append("：今日打卡</p>");
            }
            if (u != null && html.indexOf("今日打卡") < 0) html.append("<p>报名后即可打卡</p>");
            return new MoreSchoolServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        // talkShowIncrementViews(id) → DataEntity<PEntity>: one more view of a series video.
        s.route("PUT", "v2/talkShowIncrementViews", c -> {
            JsonObject v = r.video(LiveRoutes.intParam(c, "id", 0));
            r.views.merge(v.get("id").getAsInt(), 1, Integer::sum);
            return new JsonObject();
        });

        // recordVideoWatch(id) → DataEntity<PEntity>: the user watched a video of a special.
        s.route("POST", "v2/record/video/watch", c -> {
            Users.User u = c.user();
            JsonObject v = r.video(LiveRoutes.intParam(c, "id", 0));
            r.watched.add(u.id + "/" + v.get("id").getAsInt());
            return new JsonObject();
        });

        // mentorDetails(teacherId) → DataEntity<PTeacherMain>: a mentor and the courses they teach.
        s.route("GET", "v2/tutors/{teacherId}", c -> {
            JsonObject m = s.find("mentors", "teacher_id", c.param("teacherId"));
            if (m == null) throw LiveRoutes.refused("导师不存在");
            JsonObject o = m.deepCopy();
            o.remove("teacher_id");
            o.add("id", m.get("teacher_id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                if (e.getAsJsonObject().get("teacher_id").equals(m.get("teacher_id"))) list.add(r.courseMain(c.userOrNull(), e.getAsJsonObject()));
            }
            o.add("list", list);
            return o;
        });

        // shortVideoDetails(id, label) → DataEntity<PCourseDetails>: a short video with its counts.
        // From the favourites list (Correspond 113) the id comes as label, with id -1.
        s.route("GET", "v2/short/video/info/{id}", c -> {
            int id = LiveRoutes.intParam(c, "id", 0);
            return r.shortVideo(c.userOrNull(), r.video(id > 0 ? id : LiveRoutes.intParam(c, "label", 0)));
        });

        // handleShortVideo(id, RShortVideo{type}) → DataEntity<PCourseDetails>: "fabulous" likes or
        // unlikes, "forward" counts a share.
        s.route("PUT", "v2/short/video/{id}", c -> {
            Users.User u = c.user();
            JsonObject v = r.video(LiveRoutes.intParam(c, "id", 0));
            int id = v.get("id").getAsInt();
            String type = LiveRoutes.field(c.body(), "type");
            String msg;
            if (type.equals("fabulous")) {
                boolean wasLiked = r.likes.remove(u.id + "/" + id);
                if (!wasLiked) r.likes.add(u.id + "/" + id);
                msg = wasLiked ? "已取消点赞" : "点赞成功";
            } else if (type.equals("forward")) {
                r.forwards.merge(id, 1, Integer::sum);
                msg = "分享成功";
            } else {
                throw LiveRoutes.refused("参数错误");
            }
            return new MoreSchoolServer.Reply(msg, r.shortVideo(u, v));
        });

        // svlSaveFavorites(RKnowledgeLibrarySaveFav{repository_id}) → DataEntity<PEntity>.
        s.route("POST", "v2/svl_favorites", c -> {
            Users.User u = c.user();
            int id = c.body().has("repository_id") ? c.body().get("repository_id").getAsInt() : 0;
            if (s.find("short_videos", "id", String.valueOf(id)) == null && r.point(id) == null) {
                throw LiveRoutes.refused("内容不存在");
            }
            if (!r.favorites.add(u.id + "/" + id)) throw LiveRoutes.refused("已收藏");
            return new MoreSchoolServer.Reply("收藏成功", new JsonObject());
        });

        // deleteSvlFavorites(repositoryId) → DataEntity<PEntity>.
        s.route("DELETE", "svl_favorites/{id}", c -> {
            Users.User u = c.user();
            if (!r.favorites.remove(u.id + "/" + c.param("id"))) throw LiveRoutes.refused("未收藏");
            return new MoreSchoolServer.Reply("已取消收藏", new JsonObject());
        });

        // getVideoComments(videoId, page, rows) → ListEntity<PComment>: newest first, 1-based pages.
        s.route("GET", "v2/video_comments/{videoId}", c -> {
            List<JsonObject> all = r.commentsOf(r.video(LiveRoutes.intParam(c, "videoId", 0)));
            JsonArray list = new JsonArray();
            synchronized (r) {
                all.forEach(list::add);
            }
            JsonObject page = LiveRoutes.page(list, LiveRoutes.intParam(c, "page", 1), LiveRoutes.intParam(c, "rows", 10), 1);
            page.addProperty("sum_comments", list.size());
            return page;
        });

        // submitShortVideoComments(videoId, RComment{content}) → DataEntity<PComment>: the new comment.
        s.route("POST", "v2/video_comments/{videoId}", c -> {
            Users.User u = c.user();
            JsonObject v = r.video(LiveRoutes.intParam(c, "videoId", 0));
            String content = LiveRoutes.field(c.body(), "content");
            if (content.isEmpty()) throw LiveRoutes.refused("评论内容不能为空");
            List<JsonObject> all = r.commentsOf(v);
            synchronized (r) {
                JsonObject o = r.comment(v.get("id").getAsInt(), userJson(u.name, u.head_img), content);
                all.add(0, o);
                JsonObject reply = o.deepCopy();
                reply.addProperty("comment", all.size()); // the app shows it as the video's comment count
                return new MoreSchoolServer.Reply("评论成功", reply);
            }
        });
    }
}
