/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Buying collections with coins ("塔币"): the cart (/cart: POST id adds a collection, GET lists,
 * DELETE ids[] removes), orders (POST /order makes an unpaid one, /order/payByCoin pays it from the
 * balance and credits the sellers, /order/cancelOrder, the list /order/page) and the balance
 * (/coin; /coin/rechargeByAlipay answers an Alipay order string: the coins come only when Alipay
 * reports a payment, which never happens here).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class ShopOrderApi {
    private ShopOrderApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        AtomicLong nextId = new AtomicLong(1);

        server.route("POST", "/cart", true, r -> {
            synchronized (store) {
                Object musterId = MusterApi.muster(store, r.param("id")).get("id");
                for (Map<String, Object> e : store.carts) {
                    if (r.user.id.equals(e.get("userId")) && musterId.equals(e.get("musterId"))) return e.get("id");
                }
                Map<String, Object> entry = new JSONObject(true);
                entry.put("id", String.valueOf(nextId.getAndIncrement()));
                entry.put("userId", r.user.id);
                entry.put("musterId", musterId);
                entry.put("createTime", Feed.now());
                store.carts.add(entry);
                return entry.get("id");
            }
        });

        // {carts: [{id, user (the seller), muster}]}, last added first.
        server.route("GET", "/cart", true, r -> {
            List<JSONObject> carts = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> e : store.carts) {
                    if (!r.user.id.equals(e.get("userId"))) continue;
                    Map<String, Object> m = MusterApi.muster(store, (String) e.get("musterId"));
                    JSONObject o = new JSONObject(true);
                    o.put("id", e.get("id"));
                    o.put("user", Feed.brief(store.user((String) m.get("userId"))));
                    o.put("muster", MusterApi.brief(m));
                    o.put("createTime", e.get("createTime"));
                    carts.add(0, o);
                }
            }
            JSONObject data = new JSONObject();
            data.put("carts", carts);
            return data;
        });

        // ids[] "a,b," of my cart entries.
        server.route("DELETE", "/cart", true, r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.param("ids[]")).split(","));
            synchronized (store) {
                store.carts.removeIf(e -> r.user.id.equals(e.get("userId")) && ids.contains(e.get("id")));
            }
            return null;
        });

        // A JSON body {orderItems: [{itemId}], payAmount}: an unpaid order of those collections at
        // the payAmount the app sends (the cart's counts are in it, not in the items), else at their
        // prices here. Answers its id.
        server.route("POST", "/order", true, r -> {
            JSONObject json = JSON.parseObject(r.body);
            JSONArray items = json.getJSONArray("orderItems");
            if (items == null || items.isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, "订单信息不存在");
            synchronized (store) {
                List<JSONObject> snapshot = new ArrayList<>();
                int amount = 0;
                for (Object item : items) {
                    Map<String, Object> m = MusterApi.muster(store, OrderApi.itemId((JSONObject) item));
                    if (bought(store, r.user.id, m)) throw new ApiException(ApiException.BAD_REQUEST, "已购买过该合集");
                    JSONObject s = MusterApi.brief(m);
                    s.put("musterId", s.remove("id"));
                    s.put("sellerId", m.get("userId"));
                    snapshot.add(s);
                    amount += MusterApi.intOf(m.get("price"));
                }
                Map<String, Object> order = new JSONObject(true);
                order.put("id", String.valueOf(nextId.getAndIncrement()));
                order.put("userId", r.user.id);
                order.put("orderStatus", "0");
                order.put("payAmount", json.containsKey("payAmount") ? json.getBigDecimal("payAmount").intValue() : amount);
                order.put("items", snapshot);
                order.put("createTime", Feed.now());
                store.orders.add(order);
                return order.get("id");
            }
        });

        // Pays my unpaid order from my coins; each seller gets the item's price; the collections
        // leave my cart.
        server.route("POST", "/order/payByCoin", true, r -> {
            synchronized (store) {
                Map<String, Object> order = unpaid(store, r);
                int amount = (Integer) order.get("payAmount");
                if (store.coins.getOrDefault(r.user.id, 0) < amount) throw new ApiException(ApiException.BAD_REQUEST, "塔币余额不足，请先充值");
                store.coins.merge(r.user.id, -amount, Integer::sum);
                for (JSONObject item : items(order)) {
                    store.coins.merge(item.getString("sellerId"), MusterApi.intOf(item.get("price")), Integer::sum);
                    store.carts.removeIf(e -> r.user.id.equals(e.get("userId")) && item.get("musterId").equals(e.get("musterId")));
                }
                order.put("orderStatus", "1");
                order.put("payTime", Feed.now());
                return null;
            }
        });

        server.route("POST", "/order/cancelOrder", true, r -> {
            synchronized (store) {
                unpaid(store, r).put("orderStatus", "2");
                return null;
            }
        });

        // Mine, newest first: {hasNextPage, orders: [{id, orderStatus, payAmount, orderItems:
        // [{muster, seller}]}]}; a collection deleted since shows with a blank id and title.
        server.route("GET", "/order/page", true, r -> {
            List<JSONObject> orders = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> order : store.orders) {
                    if (!r.user.id.equals(order.get("userId"))) continue;
                    JSONObject o = new JSONObject(true);
                    o.put("id", order.get("id"));
                    o.put("orderStatus", order.get("orderStatus"));
                    o.put("payAmount", String.valueOf(order.get("payAmount")));
                    List<JSONObject> orderItems = new ArrayList<>();
                    for (JSONObject item : items(order)) {
                        JSONObject muster = new JSONObject(true);
                        muster.putAll(item);
                        muster.put("id", "");
                        muster.put("title", "");
                        for (Map<String, Object> m : store.musters) if (m.get("id").equals(item.get("musterId"))) muster = MusterApi.brief(m);
                        JSONObject row = new JSONObject(true);
                        row.put("muster", muster);
                        Store.User seller = store.user(item.getString("sellerId"));
                        if (seller != null) row.put("seller", Feed.brief(seller));
                        orderItems.add(row);
                    }
                    o.put("orderItems", orderItems);
                    OrderApi.detail(store, order).forEach(o::putIfAbsent);
                    orders.add(0, o);
                }
            }
            return Feed.page(r, orders, "orders", o -> o);
        });

        server.route("GET", "/coin", true, r -> {
            synchronized (store) {
                return store.coins.getOrDefault(r.user.id, 0);
            }
        });

        server.route("POST", "/coin/rechargeByAlipay", true, r -> {
            int amount = r.intParam("payAmount", 0);
            if (amount <= 0) throw new ApiException(ApiException.BAD_REQUEST, "请选择充值金额");
            return "method=alipay.trade.app.pay&out_trade_no=R" + nextId.getAndIncrement() + "&total_amount=" + amount
                    + "&subject=" + amount + "塔币&passback_params=" + r.user.id;
        });
    }

    /** True when userId has a paid order holding collection m. */
    static boolean bought(Store store, String userId, Map<String, Object> m) {
        synchronized (store) {
            for (Map<String, Object> order : store.orders) {
                if (!userId.equals(order.get("userId")) || !"1".equals(order.get("orderStatus"))) continue;
                for (JSONObject item : items(order)) if (m.get("id").equals(item.get("musterId"))) return true;
            }
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> items(Map<String, Object> order) {
        return (List<JSONObject>) order.get("items");
    }

    /** My order orderId, still unpaid. */
    private static Map<String, Object> unpaid(Store store, Request r) throws ApiException {
        for (Map<String, Object> order : store.orders) {
            if (order.get("id").equals(r.param("orderId")) && r.user.id.equals(order.get("userId"))) {
                if (!"0".equals(order.get("orderStatus"))) throw new ApiException(ApiException.BAD_REQUEST, "订单已支付或已取消");
                return order;
            }
        }
        throw new ApiException(ApiException.NOT_FOUND, "订单不存在");
    }
}
