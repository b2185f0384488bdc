/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The likes I received (AcquireZanActivity): my contents that others liked /praise/content and
 * its pager /praise/content/page, my collections that were liked /praise/muster ({id, title, url ...}),
 * the topics I created that were liked /praise/topic. Each {hasNextPage, contents|musters|topics}.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PraiseApi {
    private PraiseApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        server.route("GET", "/praise/content", true, r -> feed.contentPage(r, liked(feed, r.user), "contents", r.user));
        server.route("GET", "/praise/content/page", true, r -> feed.contentPage(r, liked(feed, r.user), "contents", r.user));
        server.route("GET", "/praise/muster", true, r -> {
            List<Map<String, Object>> musters = new ArrayList<>();
            synchronized (server.store()) {
                for (Map<String, Object> m : server.store().musters) {
                    if (r.user.id.equals(m.get("userId")) && feed.count(feed.likes, MusterApi.MUSTER + m.get("id")) > 0) musters.add(m);
                }
            }
            return Feed.page(r, musters, "musters", MusterApi::brief);
        });

        server.route("GET", "/praise/topic", true, r -> {
            List<JSONObject> topics = new ArrayList<>();
            synchronized (feed) {
                for (JSONObject t : feed.topics.values()) {
                    if (r.user.id.equals(t.getString("userId")) && feed.count(feed.likes, Feed.TOPIC + t.getString("id")) > 0) {
                        topics.add(t);
                    }
                }
            }
            return Feed.page(r, topics, "topics", t -> feed.topic(t, r.user));
        });
    }

    private static List<JSONObject> liked(Feed feed, Store.User user) {
        return feed.contents(c -> user.id.equals(c.getString("userId")) && feed.count(feed.likes, Feed.CONTENT + c.getString("id")) > 0);
    }
}
