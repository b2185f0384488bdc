/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Courses ("小课": collections of type 2, Store.musters) as the Kotlin screens use them: a buyer's
 * rating of a course POST /muster/evaluation (musterId, content, magnitude 2..10, once per buyer).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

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
