// Stand-in for the backend's account endpoints: nation codes, SMS code, phone and WeChat login, user info and profile, mobile change and merge, WeChat binding and merge, logout, sharer.
package com.gartenix.moreschool.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

final class AccountRoutes {

    /** changeMobile: the phone belongs to another account (the app offers to merge). */
    static final int PHONE_TAKEN = 6022;

    /** changeBind: the WeChat is bound to another account (the app offers to merge). */
    static final int WECHAT_TAKEN = 6013;

    private AccountRoutes() {}

    private static String field(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** nationcode and mobile of an RCode/RULogin body, checked. */
    private static String[] phone(MoreSchoolServer s, JsonObject body) throws MoreSchoolServer.ApiException {
        String nationcode = field(body, "nationcode").replace("+", "");
        String mobile = field(body, "mobile");
        if (!s.users.knownNationcode(nationcode)) {
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "不支持的国家或地区区号");
        }
        if (!mobile.matches("\\d{5,15}")) {
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "请输入正确的手机号");
        }
        return new String[] {nationcode, mobile};
    }

    /** The WeChat unionid of an RAccount body (third_party "wx", uoid), checked. */
    private static String wechat(JsonObject body) throws MoreSchoolServer.ApiException {
        String uoid = field(body, "uoid");
        if (!"wx".equals(field(body, "third_party")) || uoid.isEmpty()) {
            throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
        }
        return uoid;
    }

    /** A fresh token for the user, unless the account is disabled. */
    private static String signIn(MoreSchoolServer s, Users.User u) throws MoreSchoolServer.ApiException {
        if (u.status != 0) throw new MoreSchoolServer.ApiException(MoreSchoolServer.ACCOUNT_DISABLED, "账号已被禁用");
        return s.users.newToken(u, s.now());
    }

    /** Moves what {@code from} owns to {@code into}: its coins, and its membership when it lasts longer. */
    private static void merge(Users.User from, Users.User into) {
        into.heitubi += from.heitubi;
        if (into.vipEnd == null || (from.vipEnd != null && from.vipEnd.isAfter(into.vipEnd))) {
            into.vipStart = from.vipStart;
            into.vipEnd = from.vipEnd;
        }
    }

    /** The bytes of form part {@code name} of a multipart request, or null. */
    private static byte[] part(MoreSchoolServer.Call c, String name) {
        String type = String.valueOf(c.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0 || c.raw() == null) return null;
        String text = new String(c.raw(), StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        for (String p : text.split(Pattern.quote(boundary))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0 || !p.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String bytes = p.substring(head + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
            return bytes.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    static void register(MoreSchoolServer s) {
        Map<Integer, JsonObject> profiles = new HashMap<>();
        Map<Integer, Integer> mergeable = new HashMap<>();
        Map<Integer, String> mergeableWechat = new HashMap<>();
        Map<String, JsonObject> registrations = new HashMap<>(); // register_id → the WeChat's RAccount
        AtomicInteger uploads = new AtomicInteger();
        // getNationCode → ListEntityArray<NationList>: dialling codes grouped under "热门国家" and letters.
        s.route("GET", "v3/setting/nationCode", c -> s.list("nation_codes"));

        // code(RCode) → DataEntity<PEntity>: sends a fresh code for this phone and action; the app
        // starts its countdown on a non-empty msg.
        s.route("POST", "v2/users/code", c -> {
            String[] p = phone(s, c.body());
            String action = field(c.body(), "action");
            if (!Users.SMS_ACTIONS.contains(action)) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            s.users.sendSms(p[0], p[1], action, s.now());
            return new MoreSchoolServer.Reply("验证码已发送", null);
        });

        // thirdLogin(RAccount) → DataEntity<POLogin>: a WeChat bound to a user signs in (is_binding 1, a
        // token); an unknown one answers is_binding 0 with a register_id for the phone login that binds it.
        s.route("POST", "v2/users/otherlogin", c -> {
            String uoid = wechat(c.body());
            Users.User u = s.users.withWechat(uoid);
            JsonObject o = new JsonObject();
            o.addProperty("is_binding", u == null ? 0 : 1);
            if (u != null) {
                o.addProperty("token", signIn(s, u));
                return new MoreSchoolServer.Reply("登录成功", o);
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (profiles) {
                registrations.put(id, c.body());
            }
            o.addProperty("register_id", id);
            return o;
        });

        // userLogin(RULogin) → DataEntity<PULogin>: the SMS code is checked and used up; a new phone
        // registers; the data is the user with a fresh token. With a register_id (BINDPHONE code) the
        // phone's account, or a new one made from the WeChat profile, gets that WeChat bound.
        s.route("POST", "v2/users/login", c -> {
            String[] p = phone(s, c.body());
            String registerId = field(c.body(), "register_id");
            JsonObject wx;
            synchronized (profiles) {
                wx = registrations.get(registerId);
            }
            if (!registerId.isEmpty() && wx == null) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "请重新登录");
            s.users.checkSms(p[0], p[1], wx == null ? "LOGIN" : "BINDPHONE", field(c.body(), "code"), s.now());
            Users.User known = s.users.withPhone(p[0], p[1]);
            if (wx != null && ((known != null && known.unionid != null) || s.users.withWechat(field(wx, "uoid")) != null)) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "该手机号或微信已绑定其他账号");
            }
            Users.User u = s.users.userOfPhone(p[0], p[1], field(c.body(), "channel"));
            String token = signIn(s, u);
            if (wx != null) {
                synchronized (profiles) {
                    registrations.remove(registerId);
                    if (known == null) {
                        if (!field(wx, "nickname").isEmpty()) u.name = field(wx, "nickname");
                        u.head_img = field(wx, "head_img");
                        u.gender = wx.has("gender") ? wx.get("gender").getAsInt() : 0;
                    }
                    u.unionid = field(wx, "uoid");
                    u.bind_name = field(wx, "nickname");
                }
            }
            return new MoreSchoolServer.Reply("登录成功", u.toJson(token, s.users.tokenExpires(token), s.now()));
        });

        // userInfo → DataEntity<PUserInfo>: the user of the token header, with the profile fields edited here.
        s.route("GET", "v2/users", c -> {
            Users.User u = c.user();
            JsonObject o = u.toJson(c.token(), s.users.tokenExpires(c.token()), s.now());
            synchronized (profiles) {
                profiles.getOrDefault(u.id, new JsonObject()).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            }
            return o;
        });

        // getUserEditInfo → DataEntity<PUserEdit>: the education, occupation and industry choices.
        s.route("GET", "v2/useroption", c -> s.catalog().getAsJsonObject("user_options"));

        // changeUserHeadThumb(multipart "file") → DataEntity<PUserThumb>: keeps the image, answers its URL.
        s.route("POST", "v2/files", c -> {
            Users.User u = c.user();
            byte[] image = part(c, "file");
            if (image == null || image.length == 0) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "请选择文件");
            String name = "upload-" + u.id + "-" + uploads.incrementAndGet() + ".png";
            s.media.put(name, new MoreSchoolServer.Raw("image/png", image));
            JsonObject o = new JsonObject();
            o.addProperty("file_url", s.url() + "media/" + name);
            return o;
        });

        // updateUserInfo(user_id, RUserInfo) → DataEntity<PEntity>: stores the fields sent; the app
        // acts only on present data.
        s.route("PUT", "v2/users/{user_id}/update", c -> {
            Users.User u = c.user();
            if (!String.valueOf(u.id).equals(c.param("user_id"))) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            JsonObject b = c.body();
            if (b.has("name") && field(b, "name").isEmpty()) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "昵称不能为空");
            }
            if (b.has("gender") && !field(b, "gender").matches("[012]")) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            JsonObject options = s.catalog().getAsJsonObject("user_options");
            for (String key : new String[] {"education", "occupation", "industry_name"}) {
                if (b.has(key) && !options.getAsJsonArray(key).contains(b.get(key))) {
                    throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
                }
            }
            synchronized (profiles) {
                if (b.has("name")) u.name = field(b, "name");
                if (b.has("head_img")) u.head_img = field(b, "head_img");
                if (b.has("signature")) u.signature = field(b, "signature");
                if (b.has("gender")) u.gender = b.get("gender").getAsInt();
                JsonObject extra = profiles.computeIfAbsent(u.id, k -> new JsonObject());
                for (String key : new String[] {"education", "occupation", "industry_name"}) {
                    if (b.has(key)) extra.add(key, b.get(key));
                }
            }
            return new MoreSchoolServer.Reply("修改成功", new JsonObject());
        });

        // logout(user_id) → DataEntity<PEntity>: ends this token's session (SetActivity acts only on present data).
        s.route("GET", "v2/users/{user_id}/logout", c -> {
            Users.User u = c.user();
            if (!String.valueOf(u.id).equals(c.param("user_id"))) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            s.users.endSession(c.token());
            return new MoreSchoolServer.Reply("已退出登录", new JsonObject());
        });

        // changeMobile(RULogin) → DataEntity<POLogin>: moves the signed-in user to a new phone checked by
        // a CHANGE_MOBILE code; a phone of another account answers 6022 and may then be merged.
        s.route("PUT", "v2/change_mobile", c -> {
            Users.User u = c.user();
            String[] p = phone(s, c.body());
            s.users.checkSms(p[0], p[1], "CHANGE_MOBILE", field(c.body(), "code"), s.now());
            Users.User owner = s.users.withPhone(p[0], p[1]);
            if (owner == u) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "新手机号与当前手机号相同");
            synchronized (profiles) {
                if (owner != null) {
                    mergeable.put(u.id, owner.id);
                    throw new MoreSchoolServer.ApiException(PHONE_TAKEN, "该手机号已绑定其他账号");
                }
                u.nationcode = p[0];
                u.mobile = p[1];
            }
            JsonObject o = new JsonObject();
            o.addProperty("is_binding", 1);
            o.addProperty("token", c.token());
            return new MoreSchoolServer.Reply("手机号更换成功", o);
        });

        // mergeUserMobile(RULogin) → DataEntity<POLogin>: after a 6022 for this phone, the signed-in
        // account is merged into the phone's account; its session ends and the data carries the
        // merged account's new token.
        s.route("PUT", "v2/merge_user_mobile", c -> {
            Users.User u = c.user();
            String[] p = phone(s, c.body());
            Users.User owner = s.users.withPhone(p[0], p[1]);
            synchronized (profiles) {
                if (owner == null || !Integer.valueOf(owner.id).equals(mergeable.remove(u.id))) {
                    throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "请先验证手机号");
                }
                merge(u, owner);
            }
            s.users.endSession(c.token());
            JsonObject o = new JsonObject();
            o.addProperty("is_binding", 1);
            o.addProperty("token", s.users.newToken(owner, s.now()));
            return new MoreSchoolServer.Reply("账号合并成功", o);
        });

        // changeBind(RAccount) → DataEntity<PEntity>: binds the WeChat to the signed-in user; a WeChat
        // bound to another account answers 6013 and may then be merged.
        s.route("POST", "v2/users/changebinding", c -> {
            Users.User u = c.user();
            String uoid = wechat(c.body());
            Users.User owner = s.users.withWechat(uoid);
            synchronized (profiles) {
                if (owner != null && owner != u) {
                    mergeableWechat.put(u.id, uoid);
                    throw new MoreSchoolServer.ApiException(WECHAT_TAKEN, "该微信已绑定其他账号");
                }
                u.unionid = uoid;
                u.bind_name = field(c.body(), "nickname");
            }
            return new MoreSchoolServer.Reply("绑定成功", new JsonObject());
        });

        // mergeUserWechat(RAccount) → DataEntity<PBindWechat>: after a 6013 for this WeChat, the signed-in
        // account is merged into the WeChat's account and its session ends; the data is the WeChat's nickname.
        s.route("PUT", "v2/merge_user_wechat", c -> {
            Users.User u = c.user();
            String uoid = wechat(c.body());
            Users.User owner = s.users.withWechat(uoid);
            synchronized (profiles) {
                if (owner == null || !uoid.equals(mergeableWechat.remove(u.id))) {
                    throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "请先绑定微信");
                }
                merge(u, owner);
            }
            s.users.endSession(c.token());
            JsonObject o = new JsonObject();
            o.addProperty("nickname", owner.bind_name);
            return new MoreSchoolServer.Reply("账号合并成功", o);
        });

        // sharer(sku) → DataEntity<PSharer>: whether the user applied to be / is a sharer.
        s.route("GET", "v2/sharer", c -> {
            Users.User u = c.user();
            JsonObject o = new JsonObject();
            o.addProperty("is_apply", u.is_apply);
            o.addProperty("is_sharer", u.is_sharer);
            return o;
        });
    }
}
