// Stand-in for the backend's start-up endpoints (WelcomeActivity, MainActivity): settings, version, pop-up, devices.
package com.gartenix.moreschool.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

final class StartRoutes {

    private StartRoutes() {}

    static void register(MoreSchoolServer s) {
        // getSettings → ListEntityArray<SettingBean>: the app's key/value settings.
        s.route("GET", "v3/meditation/settings", c -> s.list("settings"));

        // getVersion → DataEntity<Version>: the newer version, or no data when the app is current.
        s.route("GET", "v2/versions", c -> {
            JsonObject latest = s.catalog().getAsJsonObject("version");
            String current = c.header("version") == null ? "0" : c.header("version");
            if (compare(current, latest.get("version").getAsString()) >= 0) return null;
            JsonObject v = latest.deepCopy();
            if (compare(current, latest.get("min_version").getAsString()) < 0) v.addProperty("forced_update", 1);
            return v;
        });

        // getDialogData → DataEntity<PDialogDetails>: today's pop-up for guests, users or VIP users.
        s.route("GET", "v2/dailyeggs", c -> {
            Users.User u = c.userOrNull();
            String audience = u == null ? "guest" : u.isVip(s.now()) ? "vip" : "user";
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement e : s.list("popups")) {
                JsonObject p = e.getAsJsonObject();
                String a = p.get("audience").getAsString();
                boolean forUser = a.equals("all") || a.equals(audience) || (a.equals("user") && audience.equals("vip"));
                if (forUser && "0".equals(p.get("hide_status").getAsString())) shown.add(p);
            }
            if (shown.isEmpty()) return null;
            long day = LocalDate.ofInstant(s.now(), ZoneId.systemDefault()).toEpochDay();
            return shown.get((int) (day % shown.size()));
        });

        // submitDevicesInfo(RDevices) → DataEntity<PEntity>: the push token of this device.
        s.route("POST", "v2/devices", c -> {
            JsonElement token = c.body().get("tpns_token");
            if (token == null || token.isJsonNull() || token.getAsString().isEmpty()) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "tpns_token不能为空");
            }
            s.users.saveDevice(c.body(), c.userOrNull());
            return null;
        });
    }

    /** Compares dotted version names number by number ("3.05.0" < "3.06.0"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
