/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Courses ("小课": collections of type 2, Store.musters) as the Kotlin screens use them: a buyer's
 * rating of a course POST /muster/evaluation (musterId, content, magnitude 2..10, once per buyer)
 * and a course's ratings GET /course/evaluation/page (id; {hasNextPage, evaluations: [{id, user,
 * score, content, createTime}]}, newest first); the courses GET /course/page, newest first, and those
 * of a channel GET /course/channel/page (id: courses with a content in that classification), both
 * {hasNextPage, musters}; one course GET /course/{id} as com.branetra.map.Muster with the viewer's
 * isBuy, isEvaluate, like, collect and likeNum. The course's contents, like, collect, cart and
 * order are MusterApi's and ShopOrderApi's paths.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class CourseApi {
    private CourseApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        AtomicLong nextId = new AtomicLong(1);

        server.route("POST", "/muster/evaluation", true, r -> {
            int magnitude = r.intParam("magnitude", 0);
            if (magnitude < 2 || magnitude > 10) throw new ApiException(ApiException.BAD_REQUEST, "请选择评分");
            synchronized (store) {
                java.util.Map<String, Object> m = MusterApi.muster(store, r.param("musterId"));
                String musterId = (String) m.get("id");
                if (!ShopOrderApi.bought(store, r.user.id, m)) throw new ApiException(ApiException.BAD_REQUEST, "购买后才能评价");
                if (evaluated(store, r.user.id, musterId)) throw new ApiException(ApiException.BAD_REQUEST, "已评价过该小课");
                JSONObject e = new JSONObject(true);
                e.put("id", String.valueOf(nextId.getAndIncrement()));
                e.put("userId", r.user.id);
                e.put("musterId", musterId);
                e.put("content", r.param("content") == null ? "" : r.param("content").trim());
                e.put("magnitude", magnitude);
                e.put("createTime", Feed.now());
                store.evaluations.add(e);
                return null;
            }
        });
        courseRoutes(server);
    }

    private static void courseRoutes(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("GET", "/course/page", false, r -> Feed.page(r, courses(store, null, feed), "musters", m -> course(store, feed, m, r.user)));

        server.route("GET", "/course/channel/page", false, r -> {
            String id = r.require("id", "缺少频道id");
            return Feed.page(r, courses(store, id, feed), "musters", m -> course(store, feed, m, r.user));
        });

        server.route("GET", "/course/*", false, r -> course(store, feed, MusterApi.muster(store, r.tail), r.user));

        server.route("GET", "/course/evaluation/page", false, r -> {
            String musterId = (String) MusterApi.muster(store, r.param("id")).get("id");
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject e : store.evaluations) {
                    if (!musterId.equals(e.getString("musterId"))) continue;
                    JSONObject o = new JSONObject(true);
                    o.put("id", e.get("id"));
                    Store.User u = store.user(e.getString("userId"));
                    o.put("user", u == null ? null : Feed.brief(u));
                    o.put("score", e.get("magnitude"));
                    o.put("content", e.get("content"));
                    o.put("createTime", e.get("createTime"));
                    list.add(0, o);
                }
            }
            return Feed.page(r, list, "evaluations", o -> o);
        });
    }

    /** Course collections, newest first; with channelId, those holding a content of that classification. */
    private static List<Map<String, Object>> courses(Store store, String channelId, Feed feed) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> m : store.musters) {
                if (!"2".equals(String.valueOf(m.get("type")))) continue;
                if (channelId != null && MusterApi.contents(store, m).stream().noneMatch(c -> feed.classified(c, channelId))) continue;
                list.add(0, m);
            }
        }
        return list;
    }

    /** A course as com.branetra.map.Muster reads it, with the viewer's marks. */
    private static JSONObject course(Store store, Feed feed, Map<String, Object> m, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        String key = MusterApi.MUSTER + m.get("id");
        synchronized (store) {
            o.put("id", m.get("id"));
            o.put("title", m.get("title"));
            o.put("details", m.get("details"));
            o.put("type", m.get("type"));
            o.put("coverUrl", m.get("url"));
            o.put("price", m.get("price"));
            o.put("contentNum", MusterApi.contents(store, m).size());
            o.put("updateTime", m.get("createTime"));
            Store.User owner = store.user((String) m.get("userId"));
            if (owner != null) o.put("user", Feed.brief(owner));
            o.put("isBuy", viewer != null && ShopOrderApi.bought(store, viewer.id, m) ? 1 : 0);
            o.put("isEvaluate", viewer != null && evaluated(store, viewer.id, (String) m.get("id")) ? 1 : 0);
        }
        o.put("like", feed.has(feed.likes, viewer, key) ? 1 : 0);
        o.put("likeNum", feed.count(feed.likes, key));
        o.put("collect", feed.has(feed.collects, viewer, key) ? 1 : 0);
        return o;
    }

    /** True when userId has rated course musterId. */
    static boolean evaluated(Store store, String userId, String musterId) {
        synchronized (store) {
            for (JSONObject e : store.evaluations) {
                if (e.getString("userId").equals(userId) && e.getString("musterId").equals(musterId)) return true;
            }
            return false;
        }
    }
}
