// Stand-in for the backend's membership endpoints: membership plans, exchange cards, the VIP club.
package com.gartenix.moreschool.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.UnaryOperator;

/**
 * Plans are the catalogue's "vip_subs" (ordered and paid through OrderRoutes like any product):
 * "plan" member is the meditation membership, club the VIP club; once paid, a plan adds its
 * valid_month to the buyer's membership. Exchange cards ("exchange_cards") each grant their days of
 * membership once.
 */
final class MemberRoutes {

    private MemberRoutes() {}

    static void register(MoreSchoolServer s) {
        Set<String> usedCards = new HashSet<>();

        // getbuyVipList → ListEntityArray<VipBuyList>: the membership plans; subscribe_status 1 for a
        // renewing plan the user has paid for (already subscribed), else 0 (can buy).
        s.route("GET", "v3/meditation/buyVipList", c -> {
            Users.User u = c.userOrNull();
            JsonArray plans = new JsonArray();
            for (JsonObject p : plans(s, "member")) {
                JsonObject v = new JsonObject();
                for (String k : new String[] {"sku", "name", "desc", "intro", "origin_price", "price", "angle_mark"}) v.add(k, p.get(k));
                boolean subscribed = u != null && p.get("renew").getAsInt() == 1 && s.orders.paid(u.id, p.get("sku").getAsString());
                v.addProperty("subscribe_status", subscribed ? 1 : 0);
                plans.add(v);
            }
            return plans;
        });

        // cardExchange(code) → DataEntity<PEntity>: an unused card adds its days to the membership.
        s.route("POST", "v3/meditation/cardExchange", c -> {
            Users.User u = c.user();
            String code = String.valueOf(c.param("code")).trim();
            JsonObject card = null;
            for (JsonElement e : s.list("exchange_cards")) {
                if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) card = e.getAsJsonObject();
            }
            if (card == null) throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "兑换码无效");
            synchronized (usedCards) {
                if (!usedCards.add(card.get("code").getAsString())) {
                    throw new MoreSchoolServer.ApiException(MoreSchoolServer.BAD_REQUEST, "兑换码已使用");
                }
            }
            int days = card.get("days").getAsInt();
            extend(s, u, from -> from.plus(Duration.ofDays(days)));
            return new MoreSchoolServer.Reply("兑换成功", null);
        });

        // A paid plan (a member plan, or a VIP-club card bought at checkout type 241) adds its
        // valid_month to the buyer's membership: getMemberInfo isVip and the profile's is_vip.
        s.orders.onPaid.add(o -> {
            JsonObject p = s.find("vip_subs", "sku", o.sku);
            Users.User u = s.users.byId(o.userId);
            if (p == null || u == null || o.gift) return;
            int months = p.get("valid_month").getAsInt();
            extend(s, u, from -> from.atZone(ZoneId.systemDefault()).plusMonths(months).toInstant());
        });

        // getVip → DataEntity<PVip>: the VIP club's benefits and its plans, month first, then year.
        s.route("GET", "v2/getVip", c -> {
            JsonObject club = s.catalog().getAsJsonObject("vip_club").deepCopy();
            JsonArray list = new JsonArray();
            for (JsonObject p : plans(s, "club")) {
                JsonObject v = new JsonObject();
                for (String k : new String[] {"id", "sku", "name", "price", "valid_month"}) v.add(k, p.get(k));
                v.addProperty("sku_type", 1);
                v.add("description", p.get("desc"));
                v.add("kefu", s.catalog().get("customer_service")); // PayCallbackActivity shows it after a purchase
                list.add(v);
            }
            club.add("list", list);
            return club;
        });
    }

    /** Moves the user's membership end on by {@code by}, from now when it is over. */
    private static void extend(MoreSchoolServer s, Users.User u, UnaryOperator<Instant> by) {
        synchronized (u) {
            Instant now = s.now();
            Instant from = u.isVip(now) ? u.vipEnd : now;
            if (!u.isVip(now)) u.vipStart = now;
            u.vipEnd = by.apply(from);
        }
    }

    /** The vip_subs of this plan (member or club). */
    private static List<JsonObject> plans(MoreSchoolServer s, String plan) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("vip_subs")) {
            if (e.getAsJsonObject().get("plan").getAsString().equals(plan)) out.add(e.getAsJsonObject());
        }
        return out;
    }
}
