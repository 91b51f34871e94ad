// Stand-in for the backend's course endpoints: course tab (modules, ads, floors, labels), floor lists, course details, watch records, lesson comments.
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CourseRoutes {

    private CourseRoutes() {}

    static void register(MoreSchoolServer s) {
        // Watch records: "user/sku" → the last RCourseMain, "user/sku/vod_id" → that lesson's.
        Map<String, JsonObject> records = s.watchRecords;

        // newCourseDetails(sku, live_id) and courseDetails(sku, live_id) → DataEntity<PCourseDetails>.
        MoreSchoolServer.Handler details = c -> {
            JsonObject course = course(s, c.param("sku"));
            if (course == null) throw MoreSchoolServer.ApiException.pass(); // a live or other goods
            return details(s, c.userOrNull(), course, records);
        };
        s.route("GET", "v3/get/goods/info", details);
        s.route("GET", "v2/goods/{sku}", details);

        // courseDetails(sku, live_id) of a camp class → DataEntity<PCourseDetails>: the class with its
        // lessons ("camp_courses"), as a course that its enrolment order buys.
        s.route("GET", "v2/goods/{sku}", c -> {
            JsonObject course = campClass(s, c.param("sku"));
            if (course == null) throw MoreSchoolServer.ApiException.pass();
            return details(s, c.userOrNull(), course, records);
        });

        // Comments on a course's lessons, oldest first; each reply hangs under its top comment's parent_list.
        List<JsonObject> comments = s.courseComments;
        Map<Integer, Set<Integer>> likes = new ConcurrentHashMap<>();

        // getCommentList(sku, resource_id, page, rows) → DataEntity<CourseComment>: top comments
        // (of one lesson when resource_id is given) with their replies, for the viewer.
        MoreSchoolServer.Handler commentList = c -> {
            Users.User u = c.userOrNull();
            String resource = c.param("resource_id");
            JsonArray top = new JsonArray();
            synchronized (comments) {
                for (JsonObject m : comments) {
                    if (!m.get("sku").getAsString().equals(c.param("sku")) || m.get("parent_id").getAsInt() != 0) continue;
                    if (resource != null && !resource.equals("0") && !resource.equals(m.get("resource_id").getAsString())) continue;
                    JsonObject v = shown(m, u, likes);
                    JsonArray replies = new JsonArray();
                    for (JsonObject r : comments) {
                        if (r.get("root_id").getAsInt() == m.get("id").getAsInt() && r != m) replies.add(shown(r, u, likes));
                    }
                    v.add("parent_list", replies);
                    top.add(v);
                }
            }
            JsonObject o = page(c, "", 0, reversed(top));
            o.remove("id");
            o.remove("name");
            return o;
        };
        s.route("GET", "v3/get/comments/list", commentList);

        // getCourseSingleEpisodeComments(sku, resourceId, page, rows) → ListEntity<PComment>: one lesson's
        // comments as getCommentList gives them (rows 0: 10 a page), with their number.
        s.route("GET", "v2/comments/{sku}/vod/{resourceId}", c -> {
            c.params.put("resource_id", c.param("resourceId"));
            if ("0".equals(c.param("rows"))) c.params.put("rows", "10");
            JsonObject o = (JsonObject) commentList.handle(c);
            o.add("sum_comments", o.get("count"));
            return o;
        });

        // submitComments(sku, RComment{content, comment_id, resource_id}) → DataEntity<PEntity>: a
        // new comment, or a reply to comment_id; the data is the comment.
        s.route("POST", "v2/comments/{sku}", c -> {
            Users.User u = c.user();
            if (course(s, c.param("sku")) == null) throw MoreSchoolServer.ApiException.pass(); // a live's comments
            String content = c.body().has("content") ? c.body().get("content").getAsString().trim() : "";
            if (content.isEmpty()) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "评论内容不能为空");
            int parent = c.body().has("comment_id") ? c.body().get("comment_id").getAsInt() : 0;
            synchronized (comments) {
                JsonObject m = new JsonObject();
                JsonObject p = null;
                for (JsonObject o : comments) if (o.get("id").getAsInt() == parent) p = o;
                if (parent != 0 && p == null) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "评论不存在");
                m.addProperty("id", comments.size() + 1);
                m.addProperty("sku", c.param("sku"));
                m.addProperty("resource_id", p != null ? p.get("resource_id").getAsInt()
                        : c.body().has("resource_id") ? c.body().get("resource_id").getAsInt() : 0);
                m.addProperty("parent_id", parent);
                m.addProperty("root_id", p == null ? comments.size() + 1 : p.get("root_id").getAsInt());
                m.addProperty("content", content);
                m.addProperty("created_at", Users.format(s.now()));
                JsonObject user = new JsonObject();
                user.addProperty("name", u.name);
                user.addProperty("head_img", u.head_img == null ? "" : u.head_img);
                m.add("user", user);
                m.addProperty("user_id", u.id);
                comments.add(m);
                return new MoreSchoolServer.Reply("评论成功", shown(m, u, likes));
            }
        });

        // commentLike(RLike{comment_id}) → DataEntity<PEntity>: likes the comment, or takes the like back.
        s.route("PUT", "v2/comments/like", c -> {
            Users.User u = c.user();
            int id = c.body().has("comment_id") ? c.body().get("comment_id").getAsInt() : 0;
            synchronized (comments) {
                if (id < 1 || id > comments.size()) throw MoreSchoolServer.ApiException.pass();
                Set<Integer> by = likes.computeIfAbsent(id, k -> new HashSet<>());
                if (!by.remove(u.id)) by.add(u.id);
                return shown(comments.get(id - 1), u, likes);
            }
        });

        // saveWatchRecord(RCourseMain{sku, vod_id, total_play_time, playback_time}) → DataEntity<PEntity>.
        s.route("POST", "v2/histories", c -> {
            Users.User u = c.user();
            String sku = c.body().has("sku") ? c.body().get("sku").getAsString() : "";
            JsonObject course = course(s, sku);
            if (course == null) course = campClass(s, sku);
            if (course == null) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "课程不存在");
            int vod = c.body().has("vod_id") ? c.body().get("vod_id").getAsInt() : 0;
            boolean known = false;
            for (JsonElement l : course.getAsJsonArray("lessons")) known |= l.getAsJsonObject().get("id").getAsInt() == vod;
            if (!known) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "课时不存在");
            JsonObject r = c.body().deepCopy();
            r.addProperty("updated_at", Users.format(s.now()));
            records.put(u.id + "/" + course.get("sku").getAsString(), r);
            records.put(u.id + "/" + course.get("sku").getAsString() + "/" + vod, r);
            return new MoreSchoolServer.Reply("保存成功", null);
        });

        // getModuleList → ListEntityArray<ModuleTag>: the course tab's module tabs.
        s.route("GET", "v3/course/moduleList", c -> {
            JsonArray tags = new JsonArray();
            for (JsonElement e : s.list("course_modules")) {
                JsonObject m = e.getAsJsonObject(), t = new JsonObject();
                t.add("id", m.get("id"));
                t.add("name", m.get("name"));
                t.add("tag", m.get("tag"));
                tags.add(t);
            }
            return tags;
        });

        // getModuleTag(tag, page, rows) → DataEntity<ModuleList>: the courses of one module, a page.
        s.route("GET", "v3/course/module/{tag}", c -> {
            JsonObject m = find(s.list("course_modules"), "tag", c.param("tag"));
            return page(c, m.get("name").getAsString(), m.get("id").getAsInt(), items(s, m.getAsJsonArray("courses")));
        });

        // courseHomeBanners(modular, mtag) → ListEntityArray<IndexFloorAdsBean>: ads of the course tab.
        s.route("GET", "v3/course/indexAds", c -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : s.list("course_ads")) {
                JsonObject a = e.getAsJsonObject();
                String mtag = c.param("mtag");
                if (String.valueOf(c.param("modular")).equals(a.get("modular").getAsString())
                        && (mtag == null || mtag.isEmpty() || mtag.equals(a.get("mtag").getAsString()))) {
                    ads.add(a);
                }
            }
            return ads;
        });

        // getMoodLabelList(mark) → DataEntity<MoodLabelResponse>: the labels of the course toolbar, or ("feeling")
        // of the meditation home's mood picker (mood_labels, whose lists MeditationRoutes serves).
        s.route("GET", "v3/group/label/list", c -> {
            if (!"course".equals(c.param("mark")) && !"feeling".equals(c.param("mark"))) throw MoreSchoolServer.ApiException.pass();
            JsonArray labels = new JsonArray();
            for (JsonElement e : s.list("course".equals(c.param("mark")) ? "course_labels" : "mood_labels")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                if (!l.remove("mark").getAsString().equals(c.param("mark"))) continue;
                l.remove("courses");
                l.remove("goods");
                labels.add(l);
            }
            JsonObject o = new JsonObject();
            o.add("list", labels);
            return o;
        });

        // getMeditationlListByLabel(id, page, rows) → DataEntity<ModuleList>: the courses of a label.
        s.route("GET", "v3/label/sku/list", c -> {
            JsonObject l = find(s.list("course_labels"), "id", c.param("id")); // other labels pass on
            return page(c, l.get("name").getAsString(), l.get("id").getAsInt(), items(s, l.getAsJsonArray("courses")));
        });

        // getCourseIndexFloor → DataEntity<CourseIndexFloor>: the course home floors with their items.
        s.route("GET", "v3/course/indexFloor", c -> {
            JsonArray floors = new JsonArray();
            for (JsonElement e : s.list("course_floors")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                JsonElement goods = f.remove("goods");
                if (goods != null) f.add("list", items(s, goods.getAsJsonArray()));
                floors.add(f);
            }
            JsonObject o = new JsonObject();
            o.add("floor", floors);
            return o;
        });

        // getMoreFloor(id, page, rows) → DataEntity<ModuleList>: every item of one floor, a page.
        s.route("GET", "v3/course/floor/{id}", c -> {
            JsonObject f = find(s.list("course_floors"), "id", c.param("id"));
            if (!f.has("goods")) throw MoreSchoolServer.ApiException.notFound();
            JsonObject o = page(c, f.get("name").getAsString(), f.get("id").getAsInt(), items(s, f.getAsJsonArray("goods")));
            o.addProperty("share_title", f.get("name").getAsString());
            o.addProperty("share_link", s.url() + "share/floor/" + f.get("id").getAsString());
            return o;
        });
    }

    /** Whether the user may watch the whole course: free, bought (itself or a pack holding it), or a member course and a member. */
    static boolean owns(MoreSchoolServer s, Users.User u, JsonObject course) {
        if (course.get("is_free").getAsInt() == 1) return true;
        if (u == null) return false;
        if (course.get("vip_course").getAsInt() == 1 && u.isVip(s.now())) return true;
        if (bought(s, u, course.get("sku").getAsString())) return true;
        for (JsonElement p : s.list("packs")) {
            JsonObject pack = p.getAsJsonObject();
            if (pack.getAsJsonArray("courses").contains(course.get("sku")) && bought(s, u, pack.get("sku").getAsString())) return true;
        }
        return false;
    }

    /** A paid order of the user's, or an earlier purchase the catalogue lists. */
    static boolean bought(MoreSchoolServer s, Users.User u, String sku) {
        return s.orders.paid(u.id, sku) || ContentRoutes.purchased(s, u.id, sku);
    }

    /**
     * A course as PCourseDetails carries it for this user: vod_list type 1 (flat); lessons the user
     * may not watch are locked (is_lock 1) except the trial ones, which play as auditions
     * (is_audition 1); current_video_id and each lesson's playback_time come from the user's watch
     * records.
     */
    static JsonObject details(MoreSchoolServer s, Users.User u, JsonObject c, Map<String, JsonObject> records) {
        boolean owns = owns(s, u, c);
        JsonObject d = new JsonObject();
        for (String k : new String[] {"id", "sku", "name", "synopsis", "description", "cover_img", "price", "is_free", "vip_course", "valid_days"}) {
            d.add(k, c.get(k));
        }
        d.add("introduction", c.get("description"));
        d.add("think_tips", c.get("think_tips"));
        d.addProperty("is_meditation_vip", c.get("vip_course").getAsInt());
        d.addProperty("course_status", owns ? 1 : 0);
        d.addProperty("is_purchase", owns ? 1 : 2);
        d.addProperty("share_title", c.get("name").getAsString());
        d.addProperty("share_desc", c.get("synopsis").getAsString());
        d.add("share_img", c.get("cover_img"));
        d.addProperty("share_link", s.url() + "share/course/" + c.get("sku").getAsString());
        JsonArray teachers = new JsonArray();
        for (JsonElement m : s.list("mentors")) {
            if (m.getAsJsonObject().get("teacher_id").getAsInt() == c.get("teacher_id").getAsInt()) teachers.add(m);
        }
        d.add("teacher_list", teachers);
        JsonObject last = u == null ? null : records.get(u.id + "/" + c.get("sku").getAsString());
        JsonArray videos = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("lessons")) {
            JsonObject l = e.getAsJsonObject(), v = new JsonObject();
            boolean trial = l.get("is_audition").getAsInt() == 1;
            for (String k : new String[] {"id", "name", "duration", "cover_url"}) v.add(k, l.get(k));
            if (owns || trial) { // a locked lesson is answered without its media
                v.add("full_path", l.get("full_path"));
                v.add("file_id", l.get("full_path"));
            }
            v.addProperty("resource_type", 1);
            v.addProperty("is_lock", owns || trial ? 0 : 1);
            v.addProperty("is_audition", !owns && trial ? 1 : 0);
            JsonObject r = u == null ? null : records.get(u.id + "/" + c.get("sku").getAsString() + "/" + l.get("id").getAsString());
            v.addProperty("playback_time", r == null ? 0 : r.get("playback_time").getAsInt());
            v.addProperty("last_time_study", last != null && last.get("vod_id").getAsInt() == l.get("id").getAsInt() ? 1 : 0);
            videos.add(v);
        }
        JsonObject vod = new JsonObject();
        vod.addProperty("type", 1);
        vod.addProperty("current_video_id", last == null ? 0 : last.get("vod_id").getAsInt());
        vod.add("data", videos);
        d.add("vod_list", vod);
        d.add("live_vod_list", videos); // the flat lesson list the big-video page (CourseLearnActivity) reads
        JsonArray recommended = new JsonArray();
        for (JsonElement e : s.list("courses")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("sku").getAsString().equals(c.get("sku").getAsString())) continue;
            JsonObject r = new JsonObject();
            r.add("id", o.get("id"));
            r.addProperty("type", 1);
            r.add("name", o.get("name"));
            r.add("subtitle", o.get("synopsis"));
            r.add("value", o.get("sku"));
            r.add("cover_img", o.get("cover_img"));
            r.addProperty("price", o.get("price").getAsFloat());
            recommended.add(r);
        }
        d.add("relevance_recommended", recommended);
        return d;
    }

    /** A comment as PComment carries it for this viewer: its like count and whether the viewer liked it. */
    static JsonObject shown(JsonObject m, Users.User viewer, Map<Integer, Set<Integer>> likes) {
        JsonObject v = m.deepCopy();
        v.remove("root_id");
        v.remove("user_id");
        Set<Integer> by = likes.getOrDefault(m.get("id").getAsInt(), Set.of());
        v.addProperty("likes", String.valueOf(by.size()));
        v.addProperty("is_like", viewer != null && by.contains(viewer.id) ? 1 : 0);
        return v;
    }

    /** Newest first. */
    static JsonArray reversed(JsonArray a) {
        JsonArray r = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) r.add(a.get(i));
        return r;
    }

    /** The entry of {@code list} whose {@code key} is {@code value}; an unknown one passes on (else 404). */
    static JsonObject find(JsonArray list, String key, String value) throws MoreSchoolServer.ApiException {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        throw MoreSchoolServer.ApiException.pass();
    }

    /** The course of this sku, or null. */
    static JsonObject course(MoreSchoolServer s, String sku) {
        for (JsonElement e : s.list("courses")) {
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A camp class with its lessons ("camp_courses"), as a course; null for another sku. */
    static JsonObject campClass(MoreSchoolServer s, String sku) {
        JsonObject k = s.find("camp_classes", "sku", sku), lessons = s.find("camp_courses", "sku", sku);
        if (k == null || lessons == null) return null;
        JsonObject course = k.deepCopy();
        for (Map.Entry<String, JsonElement> e : lessons.entrySet()) course.add(e.getKey(), e.getValue());
        return course;
    }

    /** The courses of these skus as list items (ModuleList.ModuleBean): type 0, sub_type 1 (a course). */
    static JsonArray items(MoreSchoolServer s, JsonArray skus) {
        JsonArray out = new JsonArray();
        for (JsonElement sku : skus) {
            JsonObject c = course(s, sku.getAsString());
            if (c == null) continue;
            JsonObject b = new JsonObject();
            b.add("id", c.get("id"));
            b.add("sku", c.get("sku"));
            b.add("name", c.get("name"));
            b.add("synopsis", c.get("synopsis"));
            b.add("pic", c.get("cover_img"));
            b.add("price", c.get("price"));
            b.add("is_vip", c.get("vip_course"));
            b.addProperty("type", 0);
            b.addProperty("sub_type", c.has("sub_type") ? c.get("sub_type").getAsInt() : 1);
            out.add(b);
        }
        return out;
    }

    /** One page ({@code page} from 1, {@code rows} a page) of {@code all} as a ModuleList. */
    static JsonObject page(MoreSchoolServer.Call c, String name, int id, JsonArray all) throws MoreSchoolServer.ApiException {
        int page, rows;
        try {
            page = Integer.parseInt(String.valueOf(c.param("page")));
            rows = Integer.parseInt(String.valueOf(c.param("rows")));
        } catch (NumberFormatException e) {
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
        }
        if (page < 1 || rows < 1) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("current_page", page);
        o.addProperty("total_page", (all.size() + rows - 1) / rows);
        o.addProperty("count", all.size());
        o.add("list", list);
        return o;
    }
}
