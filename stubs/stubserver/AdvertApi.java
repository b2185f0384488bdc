/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Adverts on a post, as the Kotlin players' advert dialog reads them: GET /advertise/content
 * (param contentId) answers the adverts held for that post (Store.adverts), oldest first, each with
 * its advertiser as user.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AdvertApi {
    private AdvertApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("GET", "/advertise/content", false, r -> {
            String contentId = feed.content(r.param("contentId")).getString("id");
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject a : store.adverts) {
                    if (!contentId.equals(a.getString("contentId"))) continue;
                    JSONObject o = new JSONObject(true);
                    o.putAll(a);
                    Store.User u = store.user(a.getString("userId"));
                    if (u != null) o.put("user", Feed.brief(u));
                    list.add(o);
                }
            }
            return list;
        });
    }
}
