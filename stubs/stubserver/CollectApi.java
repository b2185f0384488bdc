/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * My collections: the contents I collected, last collected first, /collect/content and its pager
 * /collect/content/page; the collections ("musters") I collected /collect/muster (none are kept
 * here, so empty). Each {hasNextPage, contents|musters}.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CollectApi {
    private CollectApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        server.route("GET", "/collect/content", true, r -> feed.contentPage(r, collected(feed, r.user), "contents", r.user));
        server.route("GET", "/collect/content/page", true, r -> feed.contentPage(r, collected(feed, r.user), "contents", r.user));
        server.route("GET", "/collect/muster", true, r -> Feed.page(r, List.of(), "musters", m -> m));
    }

    private static List<JSONObject> collected(Feed feed, Store.User user) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : feed.marked(feed.collects, user, Feed.CONTENT)) {
            JSONObject c = feed.store.contents.get(id);
            if (c != null) list.add(c);
        }
        return list;
    }
}
