/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Profile and content paths that MainActivity and DiandiFragment load: /circle/newsNum,
 * /center/oneself, /center/otherUser, /center/oneselfContent, /content/{id}.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

final class CenterApi {
    private CenterApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        // The five unread counters (comment, remind, follow, collect, praise).
        server.route("GET", "/circle/newsNum", true, r -> new JSONObject(new LinkedHashMap<String, Object>(r.user.news)));

        server.route("GET", "/center/oneself", true, r -> user(store, r.user, r.user));

        // id is the user id or the display id (txId); the viewer may be signed out.
        server.route("GET", "/center/otherUser", false, r -> {
            Store.User user = store.user(r.require("id", "缺少用户id"));
            if (user == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
            return user(store, user, r.user);
        });

        // Pages count from 1.
        server.route("GET", "/center/oneselfContent", true, r -> {
            List<JSONObject> all = store.contentsOf(r.user.id);
            int size = Math.max(1, r.intParam("pageSize", 20));
            int from = Math.min(all.size(), (Math.max(1, r.intParam("pageNum", 1)) - 1) * size);
            int to = Math.min(all.size(), from + size);
            JSONObject data = new JSONObject();
            data.put("hasNextPage", to < all.size());
            data.put("contents", all.subList(from, to));
            return data;
        });

        server.route("GET", "/content/*", false, r -> {
            JSONObject content = store.contents.get(r.tail);
            if (content == null) throw new ApiException(ApiException.NOT_FOUND, "内容不存在");
            return content;
        });
    }

    /** The profile as OneSelfInfoBean / UserinfoQBean read it; the phone only for oneself. */
    static JSONObject user(Store store, Store.User user, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", user.id);
        o.put("txId", user.txId);
        if (user == viewer) o.put("phone", user.phone);
        o.put("nickname", user.nickname);
        o.put("headUrl", user.headUrl);
        o.put("sex", user.sex);
        o.put("autograph", user.autograph);
        o.put("address", user.address);
        if (user.mvUrl != null || user.mvFurl != null) {
            JSONObject mv = new JSONObject();
            mv.put("url", user.mvUrl);
            mv.put("furl", user.mvFurl);
            o.put("mv", mv);
        }
        o.put("followNum", user.follows.size());
        o.put("fansNum", store.fansOf(user));
        o.put("follow", viewer != null && viewer.follows.contains(user.id));
        return o;
    }
}
