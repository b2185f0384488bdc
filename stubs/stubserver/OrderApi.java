/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Orders as the Kotlin screens read them (com.branetra.order.OrderBean): the detail GET /order/{id}
 * of my order, and the same fields added to the rows of ShopOrderApi's /order/page. An order line
 * may name its collection as itemId (Java) or musterId (Kotlin CreateOrderBean).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrderApi {
    private OrderApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("GET", "/order/*", true, r -> {
            synchronized (store) {
                for (Map<String, Object> order : store.orders) {
                    if (order.get("id").equals(r.tail) && r.user.id.equals(order.get("userId"))) return detail(store, order);
                }
            }
            throw new ApiException(ApiException.NOT_FOUND, "订单不存在");
        });
    }

    /** The collection id of an order line. */
    static String itemId(JSONObject item) {
        String id = item.getString("itemId");
        return id != null ? id : item.getString("musterId");
    }

    /**
     * {id, createTime, orderAmount, payAmount, orderStatus, payTime, orderItem: [{id, isEvaluateMuster,
     * muster: {id, title, details, coverUrl, price, type, user}}]}; muster is the one at ordering time.
     */
    @SuppressWarnings("unchecked")
    static JSONObject detail(Store store, Map<String, Object> order) {
        JSONObject o = new JSONObject(true);
        o.put("id", order.get("id"));
        o.put("createTime", order.get("createTime"));
        o.put("orderAmount", order.get("payAmount"));
        o.put("payAmount", order.get("payAmount"));
        o.put("orderStatus", order.get("orderStatus"));
        o.put("payTime", order.get("payTime"));
        List<JSONObject> lines = new ArrayList<>();
        synchronized (store) {
            for (JSONObject item : (List<JSONObject>) order.get("items")) {
                JSONObject muster = new JSONObject(true);
                muster.put("id", item.get("musterId"));
                muster.put("title", item.get("title"));
                muster.put("details", item.get("details"));
                muster.put("coverUrl", item.get("url"));
                muster.put("price", item.get("price"));
                muster.put("type", item.get("type"));
                Store.User seller = store.user(item.getString("sellerId"));
                if (seller != null) muster.put("user", Feed.brief(seller));
                JSONObject line = new JSONObject(true);
                line.put("id", item.get("musterId"));
                line.put("isEvaluateMuster", CourseApi.evaluated(store, (String) order.get("userId"), item.getString("musterId")) ? 1 : 0);
                line.put("muster", muster);
                lines.add(line);
            }
        }
        o.put("orderItem", lines);
        return o;
    }
}
