// Stand-in for the backend's meditation endpoints (home tab, courses, tracks, scenes, listening log, favourites, likes, practice plans, invitations, the questionnaire).
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class MeditationRoutes {

    /** What one user did in the meditation part: scene, favourites, likes, listening. */
    private static final class Member {
        Integer sceneId;
        final Set<String> favorites = new HashSet<>();
        final Set<String> likes = new HashSet<>();
        final TreeSet<LocalDate> days = new TreeSet<>();
        final Map<LocalDate, Integer> secondsOfDay = new HashMap<>();
        int seconds;
        final Map<String, PlanRun> plans = new HashMap<>();
        /** The questionnaire's answers: the chosen option tags by question label. */
        final Map<String, Set<String>> research = new HashMap<>();
        /** The meditations listened to, the latest last. */
        final java.util.LinkedHashSet<String> listened = new java.util.LinkedHashSet<>();
    }

    /** One go at a practice plan: joined on a day, the stages (track ids) done since, the day the last was done. */
    private static final class PlanRun {
        LocalDate joined, finished;
        String head;
        final Set<String> done = new HashSet<>();
    }

    /** A comment on a track, or a reply (parentId > 0). */
    private static final class Comment {
        int id, parentId, userId;
        String resourceId, content, createdAt, userName, userHead;
        final Set<Integer> likedBy = new HashSet<>();
    }

    private final MoreSchoolServer s;
    private final Map<Integer, Member> members = new HashMap<>();
    private final java.util.List<Comment> comments = new java.util.ArrayList<>();

    private MeditationRoutes(MoreSchoolServer s) {
        this.s = s;
    }

    private synchronized Member member(Users.User u) {
        return members.computeIfAbsent(u.id, k -> new Member());
    }

    private static MoreSchoolServer.ApiException bad(String msg) {
        return new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, msg);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private LocalDate today() {
        return LocalDate.ofInstant(s.now(), ZoneId.systemDefault());
    }

    /** A meditation or a practice plan (a meditation whose tracks are stages done one after another). */
    private JsonObject meditation(String sku) {
        for (String key : new String[] {"meditations", "plans"}) {
            for (JsonElement e : s.list(key)) {
                if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isPlan(JsonObject m) {
        return m.has("days");
    }

    /** -1 not joined, 0 practising, 7 the days ran out before the last stage, 9 all stages done. */
    private int planStatus(JsonObject m, PlanRun run) {
        if (run == null) return -1;
        if (run.finished != null) return 9;
        return today().isAfter(expires(m, run)) ? 7 : 0;
    }

    private static LocalDate expires(JsonObject m, PlanRun run) {
        return run.joined.plusDays(num(m, "days") - 1);
    }

    private synchronized PlanRun run(JsonObject m, Users.User u) {
        return u == null ? null : member(u).plans.get(str(m, "sku"));
    }

    /** Why this user may not practise this stage of a plan now, or null (also for other meditations). */
    private String stageLock(JsonObject m, JsonObject t, Users.User u) {
        if (!isPlan(m)) return null;
        PlanRun run = run(m, u);
        int status = planStatus(m, run);
        if (status == -1) return "加入计划后即可开始练习";
        if (status == 7) return "挑战失败，请重新加入计划";
        JsonArray tracks = m.getAsJsonArray("tracks");
        for (int i = 1; i < tracks.size(); i++) {
            if (tracks.get(i).getAsJsonObject() == t && !run.done.contains(str(tracks.get(i - 1).getAsJsonObject(), "id"))) return "完成上一阶段后解锁";
        }
        return null;
    }

    /** The plan as LearnPlan for this user: who joined, the state of the run, the stages. */
    private synchronized JsonObject plan(JsonObject m, Users.User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"name", "synopsis", "description", "sku", "cover_img", "poster_img", "miniapp_originid"}) o.addProperty(k, str(m, k));
        for (String k : new String[] {"id", "is_vip", "jump_type"}) o.addProperty(k, num(m, k));
        share(o, m);
        o.addProperty("miniapp_poster_share_path", "pages/meditation/plan?sku=" + str(m, "sku"));
        JsonArray heads = new JsonArray();
        for (Member other : members.values()) {
            PlanRun r = other.plans.get(str(m, "sku"));
            if (r == null) continue;
            JsonObject head = new JsonObject();
            head.addProperty("icon", r.head != null ? r.head : str(m, "default_head"));
            heads.add(head);
        }
        o.add("user_list", heads);
        o.addProperty("clicks", heads.size());
        PlanRun run = run(m, u);
        int status = planStatus(m, run);
        JsonObject stage = new JsonObject();
        stage.addProperty("status", status);
        if (run != null) {
            stage.addProperty("start_time", run.joined.toString());
            stage.addProperty("expire_time", expires(m, run).toString());
        }
        if (status == 9) {
            stage.addProperty("finish_time", run.finished.toString());
            stage.addProperty("award_img", str(m, "award_img"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            String lock = stageLock(m, t, u);
            JsonObject item = new JsonObject();
            item.addProperty("id", Integer.parseInt(str(t, "id")));
            item.addProperty("name", str(t, "name"));
            item.addProperty("type", num(t, "type"));
            item.addProperty("duration", num(t, "duration"));
            item.addProperty("stage", num(t, "stage"));
            item.addProperty("study_stage", run != null && run.done.contains(str(t, "id")) ? "已完成" : lock == null ? "待练习" : "未解锁");
            item.addProperty("lock_status", lock == null ? 0 : 2);
            item.addProperty("lock_tips", lock);
            list.add(item);
        }
        stage.add("list", list);
        o.add("stage", stage);
        return o;
    }

    private JsonObject meditationOrFail(String sku) throws MoreSchoolServer.ApiException {
        JsonObject m = sku == null ? null : meditation(sku);
        if (m == null) throw bad("内容不存在");
        return m;
    }

    private JsonObject teacher(int id) {
        for (JsonElement e : s.list("mentors")) {
            if (num(e.getAsJsonObject(), "teacher_id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The track of a meditation, or null. */
    private static JsonObject track(JsonObject m, String id) {
        for (JsonElement e : m.getAsJsonArray("tracks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** 0 open, 1 members only (the user is no member), 2 locked (a paid course). */
    private int lockStatus(JsonObject m, JsonObject track, Users.User u) {
        if (num(track, "free") == 1) return 0;
        if (num(m, "is_vip") == 1) return u != null && u.isVip(s.now()) ? 0 : 1;
        return 2;
    }

    /** How a list item opens: 1 the course page. */
    private static int jumpType(JsonObject m) {
        return m.has("jump_type") ? num(m, "jump_type") : 1;
    }

    /** A meditation as an item of a floor, the daily updates or a module list. */
    private JsonObject item(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(m, "id"));
        o.addProperty("name", str(m, "name"));
        o.addProperty("sku", str(m, "sku"));
        o.addProperty("type", num(m, "type"));
        o.addProperty("jump_type", jumpType(m));
        o.addProperty("synopsis", str(m, "synopsis"));
        o.addProperty("pic", str(m, "cover_img"));
        o.addProperty("is_vip", num(m, "is_vip"));
        o.addProperty("price", str(m, "price"));
        o.addProperty("clicks", num(m, "clicks"));
        JsonObject t = teacher(num(m, "teacher_id"));
        o.addProperty("teacher_id", num(m, "teacher_id"));
        o.addProperty("teacher_name", t == null ? null : str(t, "name"));
        return o;
    }

    private JsonObject teacherJson(JsonObject m) {
        JsonObject t = teacher(num(m, "teacher_id"));
        if (t == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("teacher_id", String.valueOf(num(t, "teacher_id")));
        for (String k : new String[] {"name", "description", "head_img", "title", "signature"}) o.addProperty(k, str(t, k));
        return o;
    }

    private void share(JsonObject o, JsonObject m) {
        o.addProperty("share_link", s.url() + "share/meditation/" + str(m, "sku"));
        o.addProperty("share_title", str(m, "name"));
        o.addProperty("share_img", str(m, "cover_img"));
        o.addProperty("share_desc", str(m, "synopsis"));
        o.addProperty("poster_img", str(m, "cover_vertical_img"));
        o.addProperty("miniapp_share_path", "pages/meditation/detail?sku=" + str(m, "sku"));
    }

    /** A meditation as NewCourseDetails, its tracks locked for this user as they are. */
    private JsonObject details(JsonObject m, Users.User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"name", "synopsis", "description", "sku", "cover_img", "cover_vertical_img"}) o.addProperty(k, str(m, k));
        o.addProperty("id", num(m, "id"));
        o.addProperty("is_vip", num(m, "is_vip"));
        o.addProperty("jump_type", jumpType(m));
        JsonArray labels = new JsonArray();
        int n = 0;
        for (JsonElement l : m.getAsJsonArray("labels")) {
            JsonObject label = new JsonObject();
            label.addProperty("id", ++n);
            label.addProperty("name", l.getAsString());
            labels.add(label);
        }
        o.add("label_list", labels);
        o.add("teacher", teacherJson(m));
        JsonArray resources = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("id", str(t, "id"));
            r.addProperty("name", str(t, "name"));
            r.addProperty("duration", num(t, "duration"));
            r.addProperty("type", num(t, "type"));
            r.addProperty("lock_status", lockStatus(m, t, u));
            resources.add(r);
        }
        o.add("resource_list", resources);
        share(o, m);
        return o;
    }

    /** A track as PlayInfoDetails for this user. */
    private JsonObject playInfo(JsonObject m, JsonObject t, Users.User u) {
        Member me = member(u);
        JsonObject o = new JsonObject();
        o.addProperty("sku", str(m, "sku"));
        o.addProperty("name", str(m, "name"));
        o.addProperty("type", num(m, "type"));
        o.addProperty("cover_img", str(m, "cover_img"));
        o.addProperty("cover_vertical_img", str(m, "cover_vertical_img"));
        o.add("teacher", teacherJson(m));
        o.addProperty("is_favorite", me.favorites.contains(str(m, "sku")) ? 1 : 0);
        share(o, m);
        JsonObject r = new JsonObject();
        String id = str(t, "id");
        r.addProperty("id", id);
        r.addProperty("name", str(t, "name"));
        r.addProperty("type", num(t, "type"));
        r.addProperty("description", str(m, "description"));
        r.addProperty("cover_img", str(m, "cover_img"));
        r.addProperty("bg_img", str(m, "cover_vertical_img"));
        r.addProperty("full_path", str(t, "full_path"));
        String path = str(t, "full_path");
        r.addProperty("format", path.substring(path.lastIndexOf('.') + 1));
        r.addProperty("duration", num(t, "duration"));
        r.addProperty("lock_status", 0);
        r.addProperty("likes", likes(id));
        r.addProperty("is_like", me.likes.contains(id) ? 1 : 0);
        r.addProperty("comments", comments(id).size());
        r.addProperty("is_comment", 1);
        r.addProperty("miniapp_share_path", "pages/meditation/play?sku=" + str(m, "sku") + "&resource_id=" + id);
        o.add("resource", r);
        o.addProperty("play_resource_id", Integer.parseInt(id));
        JsonArray tracks = m.getAsJsonArray("tracks");
        int next = 0;
        // A plan's next stage while still locked is not offered.
        for (int i = 0; i + 1 < tracks.size(); i++) {
            JsonObject after = tracks.get(i + 1).getAsJsonObject();
            if (str(tracks.get(i).getAsJsonObject(), "id").equals(id) && stageLock(m, after, u) == null) next = Integer.parseInt(str(after, "id"));
        }
        o.addProperty("next_resource_id", next);
        return o;
    }

    private synchronized int likes(String resourceId) {
        int n = 0;
        for (Member me : members.values()) if (me.likes.contains(resourceId)) n++;
        return n;
    }

    private JsonObject scene(int id) {
        for (JsonElement e : s.list("scenes")) {
            if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The user's chosen scene, else the first free one. */
    private JsonObject userScene(Users.User u) {
        Integer chosen = u == null ? null : member(u).sceneId;
        if (chosen != null) return scene(chosen);
        for (JsonElement e : s.list("scenes")) {
            if (num(e.getAsJsonObject(), "isvip") == 0) return e.getAsJsonObject();
        }
        return null;
    }

    private synchronized java.util.List<Comment> comments(String resourceId) {
        java.util.List<Comment> out = new java.util.ArrayList<>();
        for (Comment c : comments) if (c.resourceId.equals(resourceId)) out.add(c);
        return out;
    }

    private boolean knownTrack(String id) {
        for (JsonElement e : s.list("meditations")) if (id != null && track(e.getAsJsonObject(), id) != null) return true;
        return false;
    }

    private JsonObject commentJson(Comment c, Users.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("parent_id", c.parentId);
        o.addProperty("resource_id", Integer.parseInt(c.resourceId));
        o.addProperty("content", c.content);
        o.addProperty("created_at", c.createdAt);
        o.addProperty("likes", String.valueOf(c.likedBy.size()));
        o.addProperty("is_like", viewer != null && c.likedBy.contains(viewer.id) ? 1 : 0);
        JsonObject user = new JsonObject();
        user.addProperty("name", c.userName);
        user.addProperty("head_img", c.userHead);
        o.add("user", user);
        return o;
    }

    /** Ten comments before last_id (0: the newest), newest first, each followed by its replies. */
    private synchronized JsonObject commentPage(String resourceId, int lastId, Users.User viewer) {
        java.util.List<Comment> all = comments(resourceId);
        JsonArray list = new JsonArray();
        int shown = 0, last = 0;
        for (int i = all.size() - 1; i >= 0 && shown < 10; i--) {
            Comment c = all.get(i);
            if (c.parentId != 0 || (lastId > 0 && c.id >= lastId)) continue;
            list.add(commentJson(c, viewer));
            for (Comment reply : all) if (reply.parentId == c.id) list.add(commentJson(reply, viewer));
            shown++;
            last = c.id;
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("sum_comments", all.size());
        o.addProperty("last_id", last);
        return o;
    }

    /** Meditations whose name, synopsis, description or labels hold the keyword, as list items. */
    private JsonArray search(String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("meditations")) {
            JsonObject m = e.getAsJsonObject();
            String text = str(m, "name") + " " + str(m, "synopsis") + " " + str(m, "description") + " " + m.getAsJsonArray("labels");
            if (text.contains(keyword)) out.add(item(m));
        }
        return out;
    }

    static String keyword(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        String k = c.param("keyword") == null ? "" : c.param("keyword").trim();
        if (k.isEmpty()) throw bad("请输入搜索内容");
        return k;
    }

    static void register(MoreSchoolServer s) {
        MeditationRoutes r = new MeditationRoutes(s);

        // getDayRecommend → DataEntity<NewCourseDetails>: one meditation a day, in catalogue order.
        s.route("GET", "v3/meditation/dayRecommend", c -> {
            JsonArray all = s.list("meditations");
            if (all.isEmpty()) return null;
            JsonObject m = all.get((int) (r.today().toEpochDay() % all.size())).getAsJsonObject();
            return r.details(m, c.userOrNull());
        });

        // getDayUpdate → ListEntityArray<DayUpdate>: the newest meditations first.
        s.route("GET", "v3/meditation/dailyUpdate", c -> {
            JsonArray out = new JsonArray();
            JsonArray all = s.list("meditations");
            for (int i = all.size() - 1; i >= 0; i--) out.add(r.item(all.get(i).getAsJsonObject()));
            return out;
        });

        // getFloorList → DataEntity<IndexFloor>: floors with their items (types 1-3), one ad (0) or ads (99).
        s.route("GET", "v3/meditation/indexFloor", c -> {
            JsonArray floors = new JsonArray();
            for (JsonElement e : s.list("floors")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[] {"id", "type", "show_type", "is_show_name", "has_more", "is_mood"}) o.addProperty(k, num(f, k));
                o.addProperty("name", str(f, "name"));
                JsonArray list = new JsonArray();
                if (f.has("goods")) {
                    for (JsonElement sku : f.getAsJsonArray("goods")) {
                        JsonObject m = r.meditation(sku.getAsString());
                        if (m != null) list.add(r.item(m));
                    }
                }
                o.add("list", list);
                JsonArray ads = f.has("ads") ? f.getAsJsonArray("ads") : new JsonArray();
                if (num(f, "type") == 0 && !ads.isEmpty()) o.add("ads", ads.get(0));
                o.add("adsArr", ads);
                floors.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("floor", floors);
            return o;
        });

        // getFloorModuleList(id, page, rows) → DataEntity<ModuleList>: a floor's items, a page of them.
        s.route("GET", "v3/meditation/floor/{id}", c -> {
            for (JsonElement e : s.list("floors")) {
                JsonObject f = e.getAsJsonObject();
                if (!String.valueOf(num(f, "id")).equals(c.param("id"))) continue;
                JsonArray items = new JsonArray();
                if (f.has("goods")) {
                    for (JsonElement sku : f.getAsJsonArray("goods")) {
                        JsonObject m = r.meditation(sku.getAsString());
                        if (m != null) items.add(r.item(m));
                    }
                }
                return r.page(f, items, c);
            }
            throw bad("楼层不存在");
        });

        // getMeditationlListByLabel(id, page, rows) → DataEntity<ModuleList>: the meditations of a mood
        // label (mood_labels), every meditation for id 0 (the picker's "全部"); other labels pass on.
        s.route("GET", "v3/label/sku/list", c -> {
            JsonObject label = "0".equals(c.param("id")) ? new JsonObject() : s.find("mood_labels", "id", c.param("id"));
            if (label == null) throw MoreSchoolServer.ApiException.pass();
            JsonArray items = new JsonArray();
            for (JsonElement e : s.list("meditations")) {
                JsonObject m = e.getAsJsonObject();
                if (!label.has("goods") || label.getAsJsonArray("goods").contains(m.get("sku"))) items.add(r.item(m));
            }
            return r.page(label, items, c);
        });

        // The mini-program code (AndroidUtils.getMinProgressCode: v3/miniapp/code?<page path>) of share
        // posters, the clock-in poster and the invite link: a PNG drawn from the query.
        s.route("GET", "v3/miniapp/code", c -> {
            String query = c.exchange.getRequestURI().getRawQuery();
            return new MoreSchoolServer.Raw("image/png", java.util.Base64.getDecoder().decode(ContentRoutes.qr(query == null ? "" : query)));
        });

        // getCourseDetails(sku) → DataEntity<NewCourseDetails>.
        s.route("GET", "v3/meditation/goods/{sku}", c -> r.details(r.meditationOrFail(c.param("sku")), c.userOrNull()));

        // getPlayDetails(sku, resource_id) → DataEntity<PlayInfoDetails>: the track (first one without
        // resource_id), if this user may play it.
        s.route("GET", "v3/meditation/playInfo/{sku}", c -> {
            Users.User u = c.user();
            JsonObject m = r.meditationOrFail(c.param("sku"));
            String id = c.param("resource_id");
            JsonObject t = id == null || id.isEmpty() ? r.firstToDo(m, u) : track(m, id);
            if (t == null) throw bad("音频不存在");
            String stageLock = r.stageLock(m, t, u);
            if (stageLock != null) throw bad(stageLock);
            int lock = r.lockStatus(m, t, u);
            if (lock == 1) throw bad("开通会员后即可收听");
            if (lock == 2) throw bad("购买课程后即可收听");
            return r.playInfo(m, t, u);
        });

        // playlog(PlayBean{sku, resource_id, playtime}) → PEntity: listening time counts for today.
        s.route("POST", "v3/meditation/playLog", c -> {
            Users.User u = c.user();
            JsonObject m = r.meditationOrFail(str(c.body(), "sku"));
            if (track(m, String.valueOf(str(c.body(), "resource_id"))) == null) throw bad("音频不存在");
            int seconds = num(c.body(), "playtime");
            if (seconds <= 0) throw bad("播放时长错误");
            synchronized (r) {
                Member me = r.member(u);
                PlanRun run = me.plans.get(str(m, "sku"));
                String resourceId = str(c.body(), "resource_id");
                if (run != null && r.planStatus(m, run) == 0 && r.stageLock(m, track(m, resourceId), u) == null && run.done.add(resourceId)
                        && run.done.size() == m.getAsJsonArray("tracks").size()) run.finished = r.today();
                me.seconds += seconds;
                me.days.add(r.today());
                me.secondsOfDay.merge(r.today(), seconds, Integer::sum);
                me.listened.remove(str(m, "sku"));
                me.listened.add(str(m, "sku"));
            }
            return null;
        });

        // getuserScene → DataEntity<UserScene>; getsceneList → ListEntityArray<UserScene>.
        s.route("GET", "v3/meditation/userScene", c -> r.userScene(c.userOrNull()));
        s.route("GET", "v3/meditation/sceneList", c -> s.list("scenes"));

        // userScene(sceneid) → PEntity: members-only scenes need a membership.
        s.route("POST", "v3/meditation/userScene", c -> {
            Users.User u = c.user();
            String id = c.param("sceneid");
            JsonObject scene = id == null || !id.matches("\\d+") ? null : r.scene(Integer.parseInt(id));
            if (scene == null) throw bad("场景不存在");
            if (num(scene, "isvip") == 1 && !u.isVip(s.now())) throw bad("该场景为会员专享");
            synchronized (r) {
                r.member(u).sceneId = num(scene, "id");
            }
            return null;
        });

        // addCollect / delCollect(sku) → PEntity.
        s.route("POST", "v3/meditation/favorites", c -> r.toggle(c, true, true));
        s.route("DELETE", "v3/meditation/favorites", c -> r.toggle(c, true, false));
        // addLike / delLike(resource_id) → PEntity.
        s.route("POST", "v3/meditation/resourceLike", c -> r.toggle(c, false, true));
        s.route("DELETE", "v3/meditation/resourceLike", c -> r.toggle(c, false, false));

        // getResourceCommentList(resource_id, last_id) → DataEntity<MeditationComment>.
        s.route("GET", "v3/meditation/resourceComments", c -> {
            if (!r.knownTrack(c.param("resource_id"))) throw bad("音频不存在");
            String last = c.param("last_id");
            return r.commentPage(c.param("resource_id"), last == null || !last.matches("\\d+") ? 0 : Integer.parseInt(last), c.userOrNull());
        });

        // addresourceComments(RComment{content, comment_id, resource_id}) → PEntity: a comment, or a reply to comment_id.
        s.route("POST", "v3/meditation/resourceComments", c -> {
            Users.User u = c.user();
            String content = str(c.body(), "content") == null ? "" : str(c.body(), "content").trim();
            if (content.isEmpty()) throw bad("请输入评论内容");
            String resourceId = String.valueOf(num(c.body(), "resource_id"));
            if (!r.knownTrack(resourceId)) throw bad("音频不存在");
            int parent = num(c.body(), "comment_id");
            synchronized (r) {
                if (parent > 0 && r.comments(resourceId).stream().noneMatch(x -> x.id == parent && x.parentId == 0)) throw bad("评论不存在");
                Comment comment = new Comment();
                comment.id = r.comments.size() + 1;
                comment.parentId = parent;
                comment.userId = u.id;
                comment.userName = u.name;
                comment.userHead = u.head_img;
                comment.resourceId = resourceId;
                comment.content = content;
                comment.createdAt = Users.format(s.now());
                r.comments.add(comment);
            }
            return null;
        });

        // doResourceCommentLike(comment_id) (PUT) → PEntity: likes a comment, or takes the like back.
        s.route("PUT", "v3/meditation/resourceCommentLike", c -> {
            Users.User u = c.user();
            String id = c.param("comment_id");
            synchronized (r) {
                for (Comment comment : r.comments) {
                    if (String.valueOf(comment.id).equals(id)) {
                        if (!comment.likedBy.remove(u.id)) comment.likedBy.add(u.id);
                        return null;
                    }
                }
            }
            throw bad("评论不存在");
        });

        // meditationSearchResult / courseSearchResult(keyword, page, rows) (POST) → DataEntity<ModuleList>.
        s.route("POST", "v3/meditation/search", c -> r.page(new JsonObject(), r.search(keyword(c)), c));
        s.route("POST", "v3/course/search", c -> {
            String k = keyword(c);
            JsonArray skus = new JsonArray();
            for (JsonElement e : s.list("courses")) {
                JsonObject course = e.getAsJsonObject();
                if ((str(course, "name") + " " + str(course, "synopsis")).contains(k)) skus.add(course.get("sku"));
            }
            return r.page(new JsonObject(), CourseRoutes.items(s, skus), c);
        });

        // getPlanDetail(sku) → DataEntity<LearnPlan>: the plan, how far this user got in it.
        s.route("GET", "v3/meditation/plan/{sku}", c -> {
            JsonObject m = r.meditationOrFail(c.param("sku"));
            if (!isPlan(m)) throw bad("计划不存在");
            return r.plan(m, c.userOrNull());
        });

        // joinStudyPlan(sku) → PEntity: starts the plan anew (also after the days ran out).
        s.route("POST", "v3/meditation/joinStudyPlan", c -> {
            Users.User u = c.user();
            JsonObject m = r.meditationOrFail(c.param("sku"));
            if (!isPlan(m)) throw bad("计划不存在");
            synchronized (r) {
                int status = r.planStatus(m, r.run(m, u));
                if (status == 0) throw bad("已加入该计划");
                if (status == 9) throw bad("该计划已完成");
                PlanRun run = new PlanRun();
                run.joined = r.today();
                run.head = u.head_img;
                r.member(u).plans.put(str(m, "sku"), run);
            }
            return null;
        });

        // inviteRankList → DataEntity<InviteRankList>: inviters ranked by how many signed up with their invitation.
        s.route("GET", "v3/meditation/inviteRankList", c -> {
            Users.User u = c.userOrNull();
            java.util.List<Map.Entry<Integer, Integer>> ranked = new java.util.ArrayList<>(r.invitedBy().entrySet());
            ranked.sort((a, b) -> a.getValue().equals(b.getValue()) ? a.getKey() - b.getKey() : b.getValue() - a.getValue());
            JsonArray list = new JsonArray();
            int mine = 0;
            for (Map.Entry<Integer, Integer> e : ranked) {
                JsonObject who = s.find("users", "id", String.valueOf(e.getKey()));
                JsonObject o = new JsonObject();
                o.addProperty("rank", list.size() + 1);
                o.addProperty("nickname", who == null ? null : str(who, "name"));
                o.addProperty("logo", who == null ? null : str(who, "head_img"));
                o.addProperty("users", e.getValue());
                o.addProperty("days", e.getValue() * r.rewardDays());
                list.add(o);
                if (u != null && u.id == e.getKey()) mine = list.size();
            }
            JsonObject o = new JsonObject();
            o.addProperty("userrank", mine);
            o.add("list", list);
            return o;
        });

        // inviteRecord → DataEntity<InviteRecordList>: the days on which friends signed up with my invitation, newest first.
        s.route("GET", "v3/meditation/inviteRecord", c -> {
            Users.User u = c.user();
            java.util.TreeMap<String, Integer> perDay = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (JsonElement e : s.catalog().getAsJsonObject("invites").getAsJsonArray("records")) {
                JsonObject rec = e.getAsJsonObject();
                if (num(rec, "inviter_id") == u.id) perDay.merge(str(rec, "created_at").substring(0, 10), 1, Integer::sum);
            }
            JsonArray list = new JsonArray();
            int total = 0;
            for (Map.Entry<String, Integer> e : perDay.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("date", e.getKey());
                o.addProperty("num", e.getValue());
                list.add(o);
                total += e.getValue();
            }
            JsonObject o = new JsonObject();
            o.addProperty("days", total * r.rewardDays());
            o.add("list", list);
            return o;
        });

        // getFeedbackList(label) → DataEntity<FeedbacBean>: a question of the questionnaire (the first without
        // label), with the options this user chose before; pre_label is the label the first answer is saved under.
        s.route("GET", "v3/meditation/userResearchInfo", c -> {
            Users.User u = c.user();
            JsonArray questions = s.list("research");
            int i = r.question(c.param("label"));
            JsonObject q = questions.get(i).getAsJsonObject().deepCopy();
            Set<String> chosen;
            synchronized (r) {
                chosen = r.member(u).research.getOrDefault(str(q, "label"), Set.of());
            }
            for (JsonElement o : q.getAsJsonArray("options")) o.getAsJsonObject().addProperty("status", chosen.contains(str(o.getAsJsonObject(), "tag")));
            q.addProperty("pre_label", str(questions.get(Math.max(0, i - 1)).getAsJsonObject(), "label"));
            q.addProperty("next_label", i + 1 < questions.size() ? str(questions.get(i + 1).getAsJsonObject(), "label") : null);
            return q;
        });

        // addFeedback(data, label) (POST, query) → PEntity: the tags chosen for a question (the first without label);
        // once every question is answered the user is no longer asked (MemberInfo.need_research 0).
        s.route("POST", "v3/meditation/userResearchData", c -> {
            Users.User u = c.user();
            JsonArray questions = s.list("research");
            JsonObject q = questions.get(r.question(c.param("label"))).getAsJsonObject();
            Set<String> tags = new HashSet<>();
            for (String t : String.valueOf(c.param("data")).split(",")) if (!t.isBlank() && !t.equals("null")) tags.add(t.trim());
            if (tags.isEmpty()) throw bad("请至少选择一项");
            if ("single".equals(str(q, "type")) && tags.size() > 1) throw bad("该题只能选择一项");
            Set<String> known = new HashSet<>();
            for (JsonElement o : q.getAsJsonArray("options")) known.add(str(o.getAsJsonObject(), "tag"));
            if (!known.containsAll(tags)) throw bad("选项不存在");
            synchronized (r) {
                Map<String, Set<String>> answers = r.member(u).research;
                answers.put(str(q, "label"), tags);
                if (answers.size() == questions.size()) {
                    JsonObject stats = s.find("member_stats", "user_id", String.valueOf(u.id));
                    if (stats != null) stats.addProperty("need_research", 0);
                }
            }
            return null;
        });

        // getPoster → DataEntity<PosterBean>: today's clock-in poster from the user's listening log.
        s.route("GET", "v3/meditation/clock/in/poster", c -> {
            Users.User u = c.user();
            synchronized (r) {
                Member me = r.member(u);
                int streak = 0;
                for (LocalDate d = r.today(); me.days.contains(d); d = d.minusDays(1)) streak++;
                int below = 0;
                for (Member other : r.members.values()) if (other.seconds < me.seconds) below++;
                JsonObject o = new JsonObject();
                o.addProperty("year", String.valueOf(r.today().getYear()));
                o.addProperty("time", r.today().getMonthValue() + "月" + r.today().getDayOfMonth() + "日");
                o.addProperty("total_duration", me.seconds);
                o.addProperty("today_duration", me.secondsOfDay.getOrDefault(r.today(), 0));
                o.addProperty("poster", s.catalog().get("meditation_poster").getAsString());
                o.addProperty("surpass_ratio", r.members.size() <= 1 ? "0" : String.valueOf(below * 100 / (r.members.size() - 1)));
                JsonArray content = new JsonArray();
                content.add("已连续打卡" + streak + "天，累计静修" + me.days.size() + "天。");
                content.add("每天十分钟，找回平静。");
                o.add("content", content);
                return o;
            }
        });

        // getMeditationCollect / getMeditationHistory(page, rows) → DataEntity<ModuleList>: my favourite
        // meditations (catalogue order); the meditations I listened to, the latest first.
        s.route("GET", "v3/meditation/favorites", c -> {
            Users.User u = c.user();
            JsonArray items = new JsonArray();
            synchronized (r) {
                Set<String> mine = r.member(u).favorites;
                for (JsonElement e : s.list("meditations")) if (mine.contains(str(e.getAsJsonObject(), "sku"))) items.add(r.item(e.getAsJsonObject()));
            }
            return r.page(new JsonObject(), items, c);
        });
        s.route("GET", "v3/meditation/userHistory", c -> {
            Users.User u = c.user();
            JsonArray items = new JsonArray();
            synchronized (r) {
                java.util.List<String> heard = new java.util.ArrayList<>(r.member(u).listened);
                for (int i = heard.size() - 1; i >= 0; i--) items.add(r.item(r.meditation(heard.get(i))));
            }
            return r.page(new JsonObject(), items, c);
        });

        // liveCourses(page, rows, modular, is_index) → ListEntity<PCourseRecentActivity>: lives not yet over,
        // the earliest first.
        s.route("GET", "v2/livecourses", c -> {
            JsonArray items = new JsonArray();
            LocalDateTime now = LocalDateTime.ofInstant(s.now(), ZoneId.systemDefault());
            for (JsonElement e : s.list("lives")) {
                JsonObject l = e.getAsJsonObject();
                LocalDateTime start = now.plusMinutes(num(l, "start_offset_minutes"));
                LocalDateTime end = start.plusMinutes(num(l, "duration_minutes"));
                if (!end.isAfter(now)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("sku", str(l, "sku"));
                o.addProperty("sku_type", num(l, "sku_type"));
                o.addProperty("name", str(l, "name"));
                o.addProperty("cover_img", str(l, "cover_img"));
                JsonObject t = r.teacher(num(l, "teacher_id"));
                o.addProperty("teacher_name", t == null ? null : str(t, "name"));
                o.addProperty("start_time", Users.TIME.format(start));
                o.addProperty("end_time", Users.TIME.format(end));
                o.addProperty("now_time", Users.TIME.format(now));
                o.addProperty("course_status", start.isAfter(now) ? 0 : 1);
                o.addProperty("tips", start.isAfter(now) ? "即将开始" : "直播中");
                items.add(o);
            }
            JsonObject page = r.page(new JsonObject(), items, c);
            return page;
        });
    }

    /** The index of the questionnaire's question with this label (the first for none). */
    private int question(String label) throws MoreSchoolServer.ApiException {
        JsonArray questions = s.list("research");
        if (label == null || label.isEmpty()) return 0;
        for (int i = 0; i < questions.size(); i++) if (label.equals(str(questions.get(i).getAsJsonObject(), "label"))) return i;
        throw bad("问题不存在");
    }

    /** How many friends signed up with each inviter's invitation. */
    private Map<Integer, Integer> invitedBy() {
        Map<Integer, Integer> count = new HashMap<>();
        for (JsonElement e : s.catalog().getAsJsonObject("invites").getAsJsonArray("records")) count.merge(num(e.getAsJsonObject(), "inviter_id"), 1, Integer::sum);
        return count;
    }

    /** Member days an inviter gets for each friend who signed up. */
    private int rewardDays() {
        return num(s.catalog().getAsJsonObject("invites"), "reward_days");
    }

    /** The track a play without resource_id starts: a plan's first stage not done yet, else the first track. */
    private synchronized JsonObject firstToDo(JsonObject m, Users.User u) {
        JsonArray tracks = m.getAsJsonArray("tracks");
        PlanRun run = run(m, u);
        if (run != null) {
            for (JsonElement e : tracks) if (!run.done.contains(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return tracks.get(0).getAsJsonObject();
    }

    /** Favourite a meditation (sku) or like a track (resource_id), for the signed-in user. */
    private Object toggle(MoreSchoolServer.Call c, boolean favorite, boolean add) throws MoreSchoolServer.ApiException {
        Users.User u = c.user();
        String key;
        if (favorite) {
            key = meditationOrFail(c.param("sku")).get("sku").getAsString();
        } else {
            key = c.param("resource_id");
            boolean known = false;
            for (JsonElement e : s.list("meditations")) known |= key != null && track(e.getAsJsonObject(), key) != null;
            if (!known) throw bad("音频不存在");
        }
        synchronized (this) {
            Set<String> set = favorite ? member(u).favorites : member(u).likes;
            if (add) set.add(key);
            else set.remove(key);
        }
        return null;
    }

    /** One page (page, rows; 1 and 10 by default) of items, with a floor's id and name when given. */
    private JsonObject page(JsonObject head, JsonArray items, MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        int page, rows;
        try {
            page = c.param("page") == null ? 1 : Integer.parseInt(c.param("page"));
            rows = c.param("rows") == null ? 10 : Integer.parseInt(c.param("rows"));
        } catch (NumberFormatException e) {
            throw bad("参数错误");
        }
        if (page < 1 || rows < 1) throw bad("参数错误");
        JsonObject o = new JsonObject();
        if (head.has("id")) o.addProperty("id", num(head, "id"));
        if (head.has("name")) o.addProperty("name", str(head, "name"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) list.add(items.get(i));
        o.add("list", list);
        o.addProperty("count", items.size());
        o.addProperty("current_page", page);
        o.addProperty("total_page", Math.max(1, (items.size() + rows - 1) / rows));
        return o;
    }
}
