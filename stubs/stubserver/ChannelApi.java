/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Channel paths of the Kotlin screens: a channel is a classification (feed.json, /classify/list).
 * Its contents /channel/content/page (those set in the classification, newest first; type narrows)
 * and the topics those contents are in /channel/topic/page ({hasNextPage, total, topics}).
 * A topic's collections /topic/muster/list (id): those holding a content in the topic, as
 * MusterApi.brief with the owner as user (a bare array; with pageSize, the pageNum-th slice of it).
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
            r.params.remove("id");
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

        server.route("GET", "/topic/muster/list", false, r -> {
            String id = feed.topic(r.param("id")).getString("id");
            Store store = server.store();
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (java.util.Map<String, Object> m : store.musters) {
                    boolean in = false;
                    for (JSONObject c : store.contents.values()) {
                        in |= String.valueOf(m.get("id")).equals(c.getString("musterId")) && Feed.topicIds(c).contains(id);
                    }
                    if (!in) continue;
                    JSONObject o = MusterApi.brief(m);
                    Store.User owner = store.user((String) m.get("userId"));
                    if (owner != null) o.put("user", Feed.brief(owner));
                    list.add(o);
                }
            }
            int size = r.intParam("pageSize", 0);
            if (size <= 0) return list;
            int from = Math.min(list.size(), (Math.max(1, r.intParam("pageNum", 1)) - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        });
    }
}
