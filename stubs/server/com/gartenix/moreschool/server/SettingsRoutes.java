// Stand-in for the backend's settings endpoints (SetActivity, AboutAppActivity): push and marketing switches, cache clearing, customer service.
package com.gartenix.moreschool.server;

import com.google.gson.JsonObject;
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

}
