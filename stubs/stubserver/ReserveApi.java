/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Booking a 我能 service (com.branetra.reserve): my addresses (GET/POST /address, one of them the
 * default), the areas of the area picker (GET /area) and the service times offered (GET
 * /reserve/period, the next 7 days at the periods of reserve.json), a reservation of a content
 * (POST /reserve: unpaid, at the content's price), mine (GET /reserve/page) and one that is mine or
 * on my content (GET /reserve/{id}); POST /reserve/pay pays it from my coins, crediting the content's
 * owner as ShopOrderApi does for orders, and POST /reserve/cancel cancels it (a paid one is
 * refunded). state: 0 unpaid, 1 paid, 2 cancelled.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

final class ReserveApi {
    private ReserveApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        JSONObject reference = load();
        AtomicLong nextId = new AtomicLong(1);

        server.route("GET", "/area", true, r -> reference.getJSONArray("areas"));

        server.route("GET", "/reserve/period", true, r -> {
            List<JSONObject> dates = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                JSONObject date = new JSONObject(true);
                date.put("allowDate", LocalDate.now().plusDays(i).toString());
                // A copy each: fastjson writes an object met twice as a "$ref".
                date.put("allowTime", JSON.parseArray(reference.getString("periods")));
                dates.add(date);
            }
            return dates;
        });

        // Default first, then newest first.
        server.route("GET", "/address", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject a : store.addresses) {
                    if (r.user.id.equals(a.getString("userId"))) list.add(0, a);
                }
            }
            list.sort(Comparator.comparingInt(a -> -a.getIntValue("isDefault")));
            return list;
        });

        // A JSON body as AddressBean: a new one (id 0) or one of mine. Answers its id.
        server.route("POST", "/address", true, r -> {
            JSONObject body = JSON.parseObject(r.body);
            JSONObject area = body.getJSONObject("area");
            if (blank(body.getString("connectPeople"))) throw new ApiException(ApiException.BAD_REQUEST, "请填写联系人");
            if (blank(body.getString("connectPhone"))) throw new ApiException(ApiException.BAD_REQUEST, "请填写联系电话");
            if (area == null || blank(area.getString("name"))) throw new ApiException(ApiException.BAD_REQUEST, "请选择所在地区");
            if (blank(body.getString("place"))) throw new ApiException(ApiException.BAD_REQUEST, "请填写详细地址");
            synchronized (store) {
                JSONObject a = null;
                for (JSONObject o : store.addresses) if (o.getString("id").equals(body.getString("id")) && r.user.id.equals(o.getString("userId"))) a = o;
                if (a == null) {
                    a = new JSONObject(true);
                    a.put("id", String.valueOf(nextId.getAndIncrement()));
                    a.put("userId", r.user.id);
                    store.addresses.add(a);
                }
                for (String k : new String[]{"connectPeople", "connectPhone", "place"}) a.put(k, body.getString(k));
                a.put("area", area);
                a.put("isDefault", body.getIntValue("isDefault"));
                if (a.getIntValue("isDefault") == 1) {
                    for (JSONObject o : store.addresses) if (o != a && r.user.id.equals(o.getString("userId"))) o.put("isDefault", 0);
                }
                return a.get("id");
            }
        });

        server.route("POST", "/reserve", true, r -> {
            String date = r.param("reservationDate");
            if (blank(date)) throw new ApiException(ApiException.BAD_REQUEST, "请选择服务时间");
            if (blank(r.param("specificLocation"))) throw new ApiException(ApiException.BAD_REQUEST, "请选择服务地址");
            synchronized (store) {
                JSONObject content = store.contents.get(r.param("contentId"));
                if (content == null) throw new ApiException(ApiException.NOT_FOUND, "内容不存在");
                JSONObject o = new JSONObject(true);
                o.put("id", String.valueOf(nextId.getAndIncrement()));
                o.put("userId", r.user.id);
                o.put("state", 0);
                o.put("contentId", content.getString("id"));
                o.put("contentUserId", content.getString("userId"));
                o.put("details", content.getString("details") == null ? "" : content.getString("details"));
                JSONArray images = content.getJSONArray("images");
                o.put("coverUrl", content.containsKey("coverUrl") || images == null || images.isEmpty()
                        ? content.getString("coverUrl") : images.getJSONObject(0).getString("url"));
                o.put("price", content.getDoubleValue("price"));
                for (String k : new String[]{"connectPhone", "connectPeople", "specificLocation"}) o.put(k, r.param(k));
                o.put("reservationDate", date);
                o.put("remark", r.param("remark"));
                o.put("createTime", Feed.now());
                store.reserves.add(o);
                server.feed().notify(o.getString("contentUserId"), r.user, "reserve", new JSONObject(true).fluentPut("eventId", o.get("id")));
                return o.get("id");
            }
        });

        // Mine, newest first.
        server.route("GET", "/reserve/page", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject o : store.reserves) if (r.user.id.equals(o.getString("userId"))) list.add(0, bean(store, o));
            }
            return list;
        });

        server.route("GET", "/reserve/*", true, r -> {
            synchronized (store) {
                return bean(store, reserve(store, r, r.tail));
            }
        });

        server.route("POST", "/reserve/pay", true, r -> {
            synchronized (store) {
                JSONObject o = reserve(store, r, r.param("id"));
                if (o.getIntValue("state") != 0 || !r.user.id.equals(o.getString("userId"))) throw new ApiException(ApiException.BAD_REQUEST, "该预约无需支付");
                int amount = (int) Math.ceil(o.getDoubleValue("price"));
                if (store.coins.getOrDefault(r.user.id, 0) < amount) throw new ApiException(ApiException.BAD_REQUEST, "塔币余额不足，请先充值");
                store.coins.merge(r.user.id, -amount, Integer::sum);
                store.coins.merge(o.getString("contentUserId"), amount, Integer::sum);
                o.put("state", 1);
                return null;
            }
        });

        server.route("POST", "/reserve/cancel", true, r -> {
            synchronized (store) {
                JSONObject o = reserve(store, r, r.param("id"));
                if (o.getIntValue("state") == 2) throw new ApiException(ApiException.BAD_REQUEST, "预约已取消");
                if (o.getIntValue("state") == 1) {
                    int amount = (int) Math.ceil(o.getDoubleValue("price"));
                    store.coins.merge(o.getString("contentUserId"), -amount, Integer::sum);
                    store.coins.merge(o.getString("userId"), amount, Integer::sum);
                }
                o.put("state", 2);
                return null;
            }
        });
    }

    /** The reservation id that is mine or on my content. */
    private static JSONObject reserve(Store store, Request r, String id) throws ApiException {
        for (JSONObject o : store.reserves) {
            if (o.getString("id").equals(id) && (r.user.id.equals(o.getString("userId")) || r.user.id.equals(o.getString("contentUserId")))) return o;
        }
        throw new ApiException(ApiException.NOT_FOUND, "预约不存在");
    }

    /** As ReserveInfoBean reads it: the users as {id, nickname, headUrl}. */
    private static JSONObject bean(Store store, JSONObject o) {
        JSONObject b = new JSONObject(true);
        b.putAll(o);
        b.put("user", Feed.brief(store.user(o.getString("userId"))));
        Store.User owner = store.user(o.getString("contentUserId"));
        if (owner != null) b.put("contentUser", Feed.brief(owner));
        return b;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject load() {
        return JSON.parseObject(BackendServer.resource("reserve.json"));
    }
}
