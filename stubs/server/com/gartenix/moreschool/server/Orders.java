// Stand-in for the backend's order book and payment provider: orders are created unpaid and stay so.
package com.gartenix.moreschool.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Creating an order works; paying it through WeChat, Alipay or a bank card answers unpaid, since no
 * provider is reachable. Only a test's own {@link MoreSchoolServer#markOrderPaid} marks it paid.
 */
final class Orders {

    static final class Order {
        final String outTradeNo;
        final int userId;
        final String sku;
        final String amount;
        String payChannel;
        Instant paidAt;
        boolean gift;
        int quantity = 1;

        Order(String outTradeNo, int userId, String sku, String amount) {
            this.outTradeNo = outTradeNo;
            this.userId = userId;
            this.sku = sku;
            this.amount = amount;
        }

        boolean paid() {
            return paidAt != null;
        }
    }

    private final Map<String, Order> orders = new HashMap<>();
    private int next = 1;
    /** Told of an order once it is paid (MemberRoutes: a paid plan makes its buyer a member). */
    final List<Consumer<Order>> onPaid = new CopyOnWriteArrayList<>();

    synchronized Order create(int userId, String sku, String amount, Instant now) {
        String no = String.format("MS%d%06d", now.getEpochSecond(), next++);
        Order o = new Order(no, userId, sku, amount);
        orders.put(no, o);
        return o;
    }

    synchronized Order find(String outTradeNo) {
        return orders.get(outTradeNo);
    }

    /** A payment attempt through a provider: recorded, and the order stays as it was (unpaid). */
    synchronized Order pay(String outTradeNo, String channel) {
        Order o = orders.get(outTradeNo);
        if (o != null) o.payChannel = channel;
        return o;
    }

    /** Whether this user has a paid order for this sku (gift copies are for others). */
    synchronized boolean paid(int userId, String sku) {
        for (Order o : orders.values()) {
            if (o.userId == userId && o.sku.equals(sku) && o.paid() && !o.gift) return true;
        }
        return false;
    }

    /** This user's paid orders, oldest first. */
    synchronized List<Order> paidOrders(int userId) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId == userId && o.paid()) out.add(o);
        out.sort(Comparator.comparing(o -> o.outTradeNo));
        return out;
    }

    boolean markPaid(String outTradeNo, Instant now) {
        Order o;
        synchronized (this) {
            o = orders.get(outTradeNo);
            if (o == null) return false;
            if (o.paidAt != null) return true;
            o.paidAt = now;
        }
        for (Consumer<Order> paid : onPaid) paid.accept(o);
        return true;
    }
}
