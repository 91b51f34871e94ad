// Stand-in for the backend's account endpoints: nation codes, SMS code, phone login, user info, logout, sharer.
package com.gartenix.moreschool.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountRoutes {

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

    static void register(MoreSchoolServer s) {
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

        // userLogin(RULogin) → DataEntity<PULogin>: the SMS code is checked and used up; a new phone
        // registers; the data is the user with a fresh token.
        s.route("POST", "v2/users/login", c -> {
            String[] p = phone(s, c.body());
            s.users.checkSms(p[0], p[1], "LOGIN", field(c.body(), "code"), s.now());
            Users.User u = s.users.userOfPhone(p[0], p[1], field(c.body(), "channel"));
            if (u.status != 0) throw new MoreSchoolServer.ApiException(MoreSchoolServer.ACCOUNT_DISABLED, "账号已被禁用");
            String token = s.users.newToken(u, s.now());
            return new MoreSchoolServer.Reply("登录成功", u.toJson(token, s.users.tokenExpires(token), s.now()));
        });

        // userInfo → DataEntity<PUserInfo>: the user of the token header.
        s.route("GET", "v2/users", c -> {
            Users.User u = c.user();
            return u.toJson(c.token(), s.users.tokenExpires(c.token()), s.now());
        });

        // logout(user_id) → DataEntity<PEntity>: ends this token's session.
        s.route("GET", "v2/users/{user_id}/logout", c -> {
            Users.User u = c.user();
            if (!String.valueOf(u.id).equals(c.param("user_id"))) {
                throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "参数错误");
            }
            s.users.endSession(c.token());
            return new MoreSchoolServer.Reply("已退出登录", null);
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
