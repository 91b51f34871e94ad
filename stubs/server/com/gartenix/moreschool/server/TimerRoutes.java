// Stand-in for the backend's meditation timer endpoints (timer options, presets, finished sessions).
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue's "timer": the options (sounds, activity types), the default programme and the
 * recommended presets (list type "1"). Each user's own presets (list type "2") and finished time
 * live in memory. A preset's user_selected holds option keys and seconds, as SchemeBean sends them.
 */
final class TimerRoutes {

    private static final String[] SOUNDS = {"start_sound", "interval_sound", "end_sound", "background_music"};

    /** A user's presets (in creation order) and the seconds of all finished sessions. */
    private static final class Member {
        final List<JsonObject> presets = new ArrayList<>();
        long seconds;
    }

    private final MoreSchoolServer s;
    private final Map<Integer, Member> members = new HashMap<>();
    private int nextId = 1001;

    private TimerRoutes(MoreSchoolServer s) {
        this.s = s;
    }

    static void register(MoreSchoolServer s) {
        TimerRoutes r = new TimerRoutes(s);
        s.route("GET", "v3/meditation/insightTimeDetails", r::details);
        s.route("GET", "v3/meditation/insightTimeList", r::list);
        s.route("POST", "v3/meditation/addPreset", r::add);
        s.route("PUT", "v3/meditation/updatePreset", r::update);
        s.route("DELETE", "v3/meditation/deletePreset", r::delete);
        s.route("POST", "v3/meditation/insightTimeSuccess", r::finish);
    }

    private static MoreSchoolServer.ApiException bad(String msg) {
        return new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, msg);
    }

    private JsonObject timer() {
        return s.catalog().getAsJsonObject("timer");
    }

    private Member member(Users.User u) {
        return members.computeIfAbsent(u.id, k -> new Member());
    }

    private static int intParam(MoreSchoolServer.Call c, String name, int fallback) throws MoreSchoolServer.ApiException {
        String v = c.param(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw bad("参数错误");
        }
    }

    /** The option of list {@code kind} with this key, or null. */
    private JsonObject option(String kind, String key) {
        for (JsonElement e : timer().getAsJsonObject("options").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A recommended preset or one of the user's own, or null. */
    private JsonObject preset(int id, Users.User u) {
        for (JsonElement e : timer().getAsJsonArray("presets")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return u == null ? null : own(u, id);
    }

    private JsonObject own(Users.User u, int id) {
        for (JsonObject p : member(u).presets) if (p.get("id").getAsInt() == id) return p;
        return null;
    }

    /** 1 when the preset's activity type or one of its sounds is for members only. */
    private int isVip(JsonObject preset) {
        JsonObject sel = preset.getAsJsonObject("user_selected");
        JsonObject type = option("activity_type", str(sel, "activity_type"));
        if (type != null && type.get("is_vip").getAsInt() == 1) return 1;
        for (String kind : SOUNDS) {
            JsonObject o = option(kind, str(sel, kind));
            if (o != null && o.get("is_vip").getAsInt() == 1) return 1;
        }
        return 0;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A programme as TimerDetails reads it: each chosen value under {selected}. */
    private static JsonObject programme(JsonObject preset) {
        JsonObject p = new JsonObject();
        p.addProperty("name", str(preset, "name"));
        if (preset.has("id")) p.addProperty("id", preset.get("id").getAsString());
        JsonObject sel = new JsonObject();
        for (Map.Entry<String, JsonElement> e : preset.getAsJsonObject("user_selected").entrySet()) {
            JsonObject v = new JsonObject();
            v.add("selected", e.getValue());
            sel.add(e.getKey(), v);
        }
        p.add("user_selected", sel);
        return p;
    }

    private synchronized Object details(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        int id = intParam(c, "id", 0);
        JsonObject o = new JsonObject();
        o.add("options", timer().getAsJsonObject("options"));
        o.add("default_programme", programme(timer().getAsJsonObject("default_programme")));
        if (id > 0) {
            JsonObject p = preset(id, c.userOrNull());
            if (p == null) throw bad("方案不存在");
            o.add("programme", programme(p));
        }
        return o;
    }

    /** Type "1" the recommended presets, "2" the user's own (none for a guest), newest first. */
    private synchronized Object list(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        int page = Math.max(1, intParam(c, "page", 1)), rows = Math.max(1, intParam(c, "rows", 20));
        List<JsonObject> all = new ArrayList<>();
        if ("1".equals(c.param("type"))) {
            for (JsonElement e : timer().getAsJsonArray("presets")) all.add(e.getAsJsonObject());
        } else if ("2".equals(c.param("type"))) {
            Users.User u = c.userOrNull();
            if (u != null) for (JsonObject p : member(u).presets) all.add(0, p);
        } else {
            throw bad("参数错误");
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            JsonObject p = all.get(i), item = new JsonObject();
            item.add("id", p.get("id"));
            item.add("name", p.get("name"));
            item.addProperty("is_vip", isVip(p));
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("total_page", (all.size() + rows - 1) / rows);
        o.add("list", items);
        return o;
    }

    /** The checked name and choices of a SchemeBean: a name, a known option for every key given, times in range. */
    private JsonObject scheme(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        String name = str(c.body(), "name");
        if (name == null || name.isBlank()) throw bad("请输入预设方案名称");
        JsonElement given = c.body().get("user_selected");
        if (given == null || !given.isJsonObject()) throw bad("参数错误");
        JsonObject in = given.getAsJsonObject(), sel = new JsonObject();
        String type = str(in, "activity_type");
        if (type != null && option("activity_type", type) == null) throw bad("参数错误");
        sel.addProperty("activity_type", type);
        for (String kind : SOUNDS) {
            String key = str(in, kind);
            if (key != null && option(kind, key) == null) throw bad("参数错误");
            sel.addProperty(kind, key);
        }
        long continued = in.has("continued_time") ? in.get("continued_time").getAsLong() : 0;
        long interval = in.has("interval_time") ? in.get("interval_time").getAsLong() : 0;
        if (continued != -1 && continued < 30) throw bad("持续时间不能少于30秒");
        if (interval != 0 && interval < 10) throw bad("间隔时间不能少于10秒");
        sel.addProperty("continued_time", continued);
        sel.addProperty("interval_time", interval);
        JsonObject p = new JsonObject();
        p.addProperty("name", name.trim());
        p.add("user_selected", sel);
        return p;
    }

    private synchronized Object add(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        Users.User u = c.user();
        JsonObject p = scheme(c);
        p.addProperty("id", nextId++);
        member(u).presets.add(p);
        return new JsonObject();
    }

    private JsonObject ownOrFail(Users.User u, String pid) throws MoreSchoolServer.ApiException {
        JsonObject p = null;
        try {
            p = pid == null ? null : own(u, Integer.parseInt(pid));
        } catch (NumberFormatException ignored) {
            // not a preset id
        }
        if (p == null) throw bad("方案不存在");
        return p;
    }

    private synchronized Object update(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        Users.User u = c.user();
        JsonObject p = ownOrFail(u, str(c.body(), "p_id"));
        JsonObject changed = scheme(c);
        p.add("name", changed.get("name"));
        p.add("user_selected", changed.get("user_selected"));
        return new JsonObject();
    }

    private synchronized Object delete(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        Users.User u = c.user();
        member(u).presets.remove(ownOrFail(u, c.param("p_id")));
        return new JsonObject();
    }

    /** Adds a session's seconds to the user's total; one experience point per full minute. */
    private synchronized Object finish(MoreSchoolServer.Call c) throws MoreSchoolServer.ApiException {
        Users.User u = c.user();
        JsonElement t = c.body().get("finish_time");
        long seconds = t == null || t.isJsonNull() ? -1 : t.getAsLong();
        if (seconds < 0) throw bad("参数错误");
        Member m = member(u);
        m.seconds += seconds;
        JsonObject o = new JsonObject();
        o.addProperty("time_sum", m.seconds);
        o.addProperty("experience", seconds / 60);
        return o;
    }
}
