// Stand-in for the backend's account store: users, login tokens, SMS codes and push devices, in memory.
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Users {

    static final Duration SMS_VALID = Duration.ofMinutes(5);
    static final Duration TOKEN_VALID = Duration.ofDays(30);
    static final Set<String> SMS_ACTIONS = Set.of("LOGIN", "BINDPHONE", "CHANGE_MOBILE");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        int id;
        String nationcode, mobile, name, head_img, signature, channel;
        String unionid, bind_name; // the bound WeChat account and its nickname, null when none
        int gender, status, is_sharer, is_apply;
        double heitubi, e_money;
        Instant vipStart, vipEnd;

        boolean isVip(Instant now) {
            return vipEnd != null && vipEnd.isAfter(now);
        }

        /** The user as PUserInfo carries it (also the data of a login, whose token the app keeps). */
        JsonObject toJson(String token, Instant tokenExpires, Instant now) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("nationcode", nationcode);
            o.addProperty("mobile", mobile);
            o.addProperty("name", name);
            o.addProperty("head_img", head_img);
            o.addProperty("signature", signature);
            o.addProperty("gender", gender);
            o.addProperty("status", status);
            o.addProperty("token", token);
            o.addProperty("expired_at", format(tokenExpires));
            o.addProperty("is_vip", isVip(now) ? 1 : 0);
            o.addProperty("vip_end_time", format(vipEnd));
            Instant usedUntil = isVip(now) ? now : vipEnd;
            o.addProperty("used_days", vipStart == null || usedUntil == null ? 0
                    : Math.max(0, Duration.between(vipStart, usedUntil).toDays()));
            o.addProperty("is_sharer", is_sharer);
            o.addProperty("sharer_store", is_apply == 1);
            o.addProperty("heitubi", heitubi);
            o.addProperty("e_money", e_money);
            o.addProperty("unionid", unionid);
            o.addProperty("bind_name", bind_name);
            return o;
        }
    }

    private record Session(int userId, Instant expires) {}

    private record Sms(String code, Instant expires) {}

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> byId = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Set<String> nationcodes = new HashSet<>();
    private int nextId = 1;

    static String format(Instant t) {
        return t == null ? null : TIME.format(LocalDateTime.ofInstant(t, ZoneId.systemDefault()));
    }

    private static Instant parse(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? null : LocalDateTime.parse(e.getAsString(), TIME).atZone(ZoneId.systemDefault()).toInstant();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsInt();
    }

    synchronized void seed(JsonArray users, JsonArray nationGroups) {
        for (JsonElement g : nationGroups) {
            for (JsonElement n : g.getAsJsonObject().getAsJsonArray("nations")) nationcodes.add(str(n.getAsJsonObject(), "code"));
        }
        for (JsonElement e : users) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = num(o, "id");
            u.nationcode = str(o, "nationcode");
            u.mobile = str(o, "mobile");
            u.name = str(o, "name");
            u.head_img = str(o, "head_img");
            u.signature = str(o, "signature");
            u.gender = num(o, "gender");
            u.status = num(o, "status");
            u.is_sharer = num(o, "is_sharer");
            u.is_apply = num(o, "is_apply");
            u.heitubi = o.has("heitubi") ? o.get("heitubi").getAsDouble() : 0;
            u.e_money = o.has("e_money") ? o.get("e_money").getAsDouble() : 0;
            u.vipStart = parse(o, "vip_start_time");
            u.vipEnd = parse(o, "vip_end_time");
            byId.put(u.id, u);
            nextId = Math.max(nextId, u.id + 1);
        }
    }

    boolean knownNationcode(String code) {
        return nationcodes.contains(code);
    }

    private static String smsKey(String nationcode, String mobile, String action) {
        return nationcode + "|" + mobile + "|" + action;
    }

    /** Issues a fresh random 6-digit code for this phone and action; an earlier one is replaced. */
    synchronized void sendSms(String nationcode, String mobile, String action, Instant now) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(smsKey(nationcode, mobile, action), new Sms(code, now.plus(SMS_VALID)));
    }

    synchronized String smsCode(String nationcode, String mobile, String action) {
        Sms s = sms.get(smsKey(nationcode, mobile, action));
        return s == null ? null : s.code;
    }

    /** Checks and uses up the code sent to this phone for this action. */
    synchronized void checkSms(String nationcode, String mobile, String action, String code, Instant now)
            throws MoreSchoolServer.ApiException {
        String key = smsKey(nationcode, mobile, action);
        Sms s = sms.get(key);
        if (s == null || !s.expires.isAfter(now)) {
            sms.remove(key);
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.SMS_EXPIRED, "验证码已失效，请重新获取");
        }
        if (!s.code.equals(code)) throw new MoreSchoolServer.ApiException(MoreSchoolServer.SMS_WRONG, "验证码错误");
        sms.remove(key);
    }

    /** The user with this phone, or null when none has it. */
    synchronized User withPhone(String nationcode, String mobile) {
        for (User u : byId.values()) {
            if (u.nationcode.equals(nationcode) && u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    /** The user whose bound WeChat has this unionid, or null when none has it. */
    synchronized User withWechat(String unionid) {
        for (User u : byId.values()) {
            if (unionid.equals(u.unionid)) return u;
        }
        return null;
    }

    /** The user with this phone, registered on first login. */
    synchronized User userOfPhone(String nationcode, String mobile, String channel) {
        for (User u : byId.values()) {
            if (u.nationcode.equals(nationcode) && u.mobile.equals(mobile)) return u;
        }
        User u = new User();
        u.id = nextId++;
        u.nationcode = nationcode;
        u.mobile = mobile;
        u.name = "学员" + mobile.substring(mobile.length() - 4);
        u.channel = channel;
        byId.put(u.id, u);
        return u;
    }

    synchronized String newToken(User u, Instant now) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        sessions.put(t.toString(), new Session(u.id, now.plus(TOKEN_VALID)));
        return t.toString();
    }

    synchronized Instant tokenExpires(String token) {
        Session s = sessions.get(token);
        return s == null ? null : s.expires;
    }

    /** The user a token belongs to, refused with the codes that make the app log out. */
    synchronized User userOfToken(String token, Instant now) throws MoreSchoolServer.ApiException {
        if (token == null || token.isEmpty()) {
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.NOT_LOGGED_IN, "请先登录");
        }
        Session s = sessions.get(token);
        if (s == null) throw new MoreSchoolServer.ApiException(MoreSchoolServer.TOKEN_INVALID, "登录已失效，请重新登录");
        if (!s.expires.isAfter(now)) {
            sessions.remove(token);
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        User u = byId.get(s.userId);
        if (u.status != 0) throw new MoreSchoolServer.ApiException(MoreSchoolServer.ACCOUNT_DISABLED, "账号已被禁用");
        return u;
    }

    /** The user with this id, or null. */
    synchronized User byId(int id) {
        return byId.get(id);
    }

    synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Records a push device (RDevices), tied to the signed-in user if any. */
    synchronized void saveDevice(JsonObject device, User user) {
        JsonObject d = device.deepCopy();
        if (user != null) d.addProperty("user_id", user.id);
        devices.put(str(device, "tpns_token"), d);
    }
}
