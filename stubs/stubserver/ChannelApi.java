/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Channel paths of the Kotlin screens: a channel is a classification (feed.json, /classify/list).
 * Its contents /channel/content/page (those set in the classification, newest first; type narrows)
 * and the topics those contents are in /channel/topic/page ({hasNextPage, total, topics}).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ChannelApi {
    private ChannelApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        server.route("GET", "/channel/content/page", false, r -> {
            String id = r.require("id", "缺少频道id");
            String type = r.param("type");
            return feed.contentPage(r, feed.contents(c -> feed.classified(c, id)
                    && (TopicApi.blank(type) || type.equals(c.getString("type")))), "contents", r.user);
        });

        server.route("GET", "/channel/topic/page", false, r -> {
            String id = r.require("id", "缺少频道id");
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject c : feed.contents(c -> feed.classified(c, id))) {
                for (String t : Feed.topicIds(c)) {
                    JSONObject topic = feed.topics.get(t);
                    if (topic != null && !topics.contains(topic)) topics.add(topic);
                }
            }
            JSONObject data = Feed.page(r, topics, "topics", t -> feed.topic(t, r.user));
            data.put("total", topics.size());
            return data;
        });
    }
}
