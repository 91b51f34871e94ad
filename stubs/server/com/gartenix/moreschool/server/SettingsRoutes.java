// Stand-in for the backend's settings endpoints (SetActivity, AboutAppActivity) and the operator H5 pages (Discover, the Mine banner, the specials): push and marketing switches, cache clearing, customer service, share counts, H5.
package com.gartenix.moreschool.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class SettingsRoutes {

    private SettingsRoutes() {}

    /** Switch values per user and switch name ("push", "marketting"); a user who never chose has it on. */
    private static final class Switches {
        final Map<String, Integer> values = new HashMap<>();
        final Map<Integer, String> clearedAt = new HashMap<>();
    }

    static void register(MoreSchoolServer s) {
        Switches state = new Switches();
        for (String name : new String[] {"push", "marketting"}) {
            // getPushStatus / getRecommendStatus → DataEntity<PushResponse>: 1 on, 0 off; on for a guest
            // (no token); a token no longer valid is refused with the app's logout codes.
            s.route("GET", "v3/setting/" + name, c -> {
                Users.User u = c.token() == null || c.token().isEmpty() ? null : c.user();
                JsonObject o = new JsonObject();
                synchronized (state) {
                    o.addProperty("status", u == null ? 1 : state.values.getOrDefault(u.id + "|" + name, 1));
                }
                return o;
            });
            // setPushStatus / setRecommendStatus(status in the query) → DataEntity<PEntity>: stores the user's choice.
            s.route("POST", "v3/setting/" + name, c -> {
                Users.User u = c.user();
                String status = c.param("status");
                if (!"0".equals(status) && !"1".equals(status)) {
                    throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
                }
                synchronized (state) {
                    state.values.put(u.id + "|" + name, Integer.parseInt(status));
                }
                return new MoreSchoolServer.Reply("设置成功", new JsonObject());
            });
        }
        // The Discover tab's page (setting discover_url), the Mine tab's banner page (maya_h5), the sharer
        // store (my_sharer_url) and the live goods dialog's mall orders (meihao): its items link into the app;
        // its buttons call the app's JS bridge (window.android) to share the page or open the mini program.
        s.route("GET", "h5/{page}", c -> {
            JsonElement page = s.catalog().get(c.param("page"));
            if (page == null || !page.isJsonObject() || !page.getAsJsonObject().has("items")) throw MoreSchoolServer.ApiException.pass();
            JsonObject d = page.getAsJsonObject();
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(escape(d.get("title").getAsString())).append("</title></head><body><ul>");
            for (JsonElement e : d.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                html.append("<li><a href=\"").append(escape(item.get("link").getAsString())).append("\">")
                        .append(escape(item.get("title").getAsString())).append("</a><p>")
                        .append(escape(item.get("desc").getAsString())).append("</p></li>");
            }
            html.append("</ul>");
            for (String[] button : new String[][] {{"shareActivity", "share", "分享"}, {"navigateToMiniApp", "mini_program", "去小程序"}}) {
                if (d.has(button[1])) button(html, button[0], d.get(button[1]), button[2]);
            }
            return new MoreSchoolServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // The talk shows and teacher specials (a course-tab ad of type 10 opens it in WebActivity):
        // each button calls the JS bridge's navigateToTalkShow, which opens TalkShowDetailsActivity.
        s.route("GET", "h5/specials", c -> {
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>专题</title></head><body>");
            for (JsonElement e : s.list("video_series")) {
                JsonObject series = e.getAsJsonObject();
                if (series.has("special_id")) button(html, "navigateToTalkShow", special(1, series.get("special_id"), series.get("title")), series.get("title").getAsString());
            }
            for (JsonElement e : s.list("mentors")) {
                JsonObject m = e.getAsJsonObject();
                button(html, "navigateToTalkShow", special(2, m.get("teacher_id"), m.get("name")), m.get("name").getAsString() + "专区");
            }
            return new MoreSchoolServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });

        // shareStatistics(value, goods_type, sharing_type in the query) → DataEntity<PEntity>: counts a
        // share of a goods (sharing_type 1 share dialog opened, 2 WeChat, 3 Moments, 4 poster, 5 link).
        Map<String, Integer> shares = new HashMap<>();
        s.route("POST", "v2/shareStatistics", c -> {
            String type = c.param("goods_type"), channel = c.param("sharing_type");
            if (type == null || !type.matches("\\d+") || channel == null || !channel.matches("[1-5]")) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            JsonObject o = new JsonObject();
            synchronized (shares) {
                o.addProperty("shares", shares.merge(type + "|" + c.param("value") + "|" + channel, 1, Integer::sum));
            }
            return o;
        });

        // customservice → DataEntity<PServer>: the service phone and mail AboutAppActivity shows.
        s.route("GET", "v2/customservice", c -> s.catalog().getAsJsonObject("customer_service"));

        // cleanCache → DataEntity<PEntity>: drops what the server keeps cached for this user; the app
        // shows the msg and needs data present.
        s.route("DELETE", "redis", c -> {
            Users.User u = c.user();
            JsonObject o = new JsonObject();
            synchronized (state) {
                String previous = state.clearedAt.put(u.id, Users.format(s.now()));
                o.addProperty("last_cleared", previous);
            }
            return new MoreSchoolServer.Reply("缓存已清除", o);
        });
    }

    /** navigateToTalkShow's data: a talk show (type 1) or a teacher's special (type 2), from its first video. */
    private static JsonObject special(int type, JsonElement id, JsonElement title) {
        JsonObject o = new JsonObject();
        o.addProperty("index", 0);
        o.addProperty("type", type);
        o.add("specialID", id);
        o.add("title", title);
        return o;
    }

    /** A button calling the JS bridge's {@code method} with {"data": data} as its JSON string. */
    private static void button(StringBuilder html, String method, JsonElement data, String label) {
        JsonObject arg = new JsonObject();
        arg.add("data", data);
        html.append("<button onclick='android.").append(method).append("(").append(escape(new Gson().toJson(arg.toString())))
                .append(")'>").append(escape(label)).append("</button>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }
}
