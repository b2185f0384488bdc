/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Service tab paths. Content types: 1 daily, 2 course, 3 service, 4 need; the shop holds types 3
 * and 4. /shop/recommend (one section per classification), /shop/condition (by type and topic),
 * /shop/topics, /shop/search and its pager /shop/content/page, and the search in one's own contents
 * /center/centerSearch and its pager /center/centerSearch/content/page.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ShopApi {
    /** Contents per recommended section. */
    private static final int SECTION_SIZE = 6;

    private ShopApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        // A bare array of sections {name, url, musters, contents} (FuwuTjBean), one per
        // classification that has shop contents; no musters are kept here.
        server.route("GET", "/shop/recommend", false, r -> {
            List<JSONObject> sections = new ArrayList<>();
            for (JSONObject cl : feed.classifications.values()) {
                List<Object> contents = new ArrayList<>();
                for (JSONObject c : feed.contents(c -> shop(c) && feed.classified(c, cl.getString("id")))) {
                    if (contents.size() < SECTION_SIZE) contents.add(feed.content(c, r.user));
                }
                if (contents.isEmpty()) continue;
                JSONObject section = new JSONObject(true);
                section.put("name", cl.getString("name"));
                section.put("url", cl.getString("url"));
                section.put("musters", List.of());
                section.put("contents", contents);
                sections.add(section);
            }
            return sections;
        });

        // The contents of type (blank = all shop types) under topicId (blank = any):
        // {hasNextPage, contents, musters}; musters stays empty, none are kept here.
        server.route("GET", "/shop/condition", false, r -> {
            String type = r.param("type");
            String topic = r.param("topicId");
            JSONObject data = feed.contentPage(r, feed.contents(c ->
                    (TopicApi.blank(type) ? shop(c) : type.equals(c.getString("type")))
                            && (TopicApi.blank(topic) || Feed.topicIds(c).contains(topic))), "contents", r.user);
            data.put("musters", List.of());
            return data;
        });

        // The topics in use on the tab's contents: type "3" the service and need tabs (types 3, 4),
        // "2" the course tab (type 2). A bare array of {id, name}.
        server.route("GET", "/shop/topics", false, r -> {
            String type = r.param("type");
            Set<String> ids = new LinkedHashSet<>();
            for (JSONObject c : feed.contents(c -> "3".equals(type) ? shop(c) : String.valueOf(type).equals(c.getString("type")))) {
                ids.addAll(Feed.topicIds(c));
            }
            List<JSONObject> list = new ArrayList<>();
            for (String id : ids) {
                JSONObject t = feed.topics.get(id);
                if (t != null) list.add(feed.topic(t, r.user));
            }
            return list;
        });

        server.route("GET", "/shop/search", false, r -> search(feed, r, c -> shop(c)));

        // The shop pager: contents of the same type as the one it was opened on.
        server.route("GET", "/shop/content/page", false, r -> {
            JSONObject anchor = feed.store.contents.get(r.param("id"));
            String type = anchor == null ? null : anchor.getString("type");
            return feed.contentPage(r, feed.contents(c -> type == null ? shop(c) : type.equals(c.getString("type"))), "contents", r.user);
        });

        // One's own contents holding name, each wrapped as {content}.
        server.route("GET", "/center/centerSearch", true, r -> {
            JSONObject data = search(feed, r, c -> r.user.id.equals(c.getString("userId")));
            List<JSONObject> items = new ArrayList<>();
            for (Object o : data.getJSONArray("contents")) {
                JSONObject item = new JSONObject();
                item.put("content", o);
                items.add(item);
            }
            data.put("contents", items);
            return data;
        });

        server.route("GET", "/center/centerSearch/content/page", true, r -> search(feed, r, c -> r.user.id.equals(c.getString("userId"))));
    }

    static boolean shop(JSONObject c) {
        return "3".equals(c.getString("type")) || "4".equals(c.getString("type"));
    }

    /** The contents passing filter (and fileType) whose details or topics hold name; blank name finds none. */
    private static JSONObject search(Feed feed, Request r, java.util.function.Predicate<JSONObject> filter) {
        String name = r.param("name") == null ? "" : r.param("name").trim();
        List<JSONObject> all = name.isEmpty() ? List.of()
                : feed.contents(c -> filter.test(c) && Feed.fileType(r, c) && ShowApi.found(feed, c, name));
        return feed.contentPage(r, all, "contents", r.user);
    }
}
