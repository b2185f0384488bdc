/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Topic paths: one topic /topic/{id}, its contents /topic/page and /topic/content/page (the pager),
 * the lists /topic/list (top-level ones, or the children of id), /topic/search, a new topic POST /topic,
 * like (/topic/like) and follow (/topic/follow), POST adds and DELETE removes, and its comments
 * /topic/comment. The top-level topics come from feed.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TopicApi {
    private TopicApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        server.route("GET", "/topic/*", false, r -> feed.topic(feed.topic(r.tail), r.user));

        // The contents of topic id, newest first (TopicVideoBean: id, fileType, user, video, images, details).
        server.route("GET", "/topic/page", false, r -> {
            String id = feed.topic(r.param("id")).getString("id");
            r.params.remove("id");
            return feed.contentPage(r, feed.contents(c -> Feed.topicIds(c).contains(id)), "contents", r.user);
        });

        // The pager over topicId's contents after the content id it was opened on.
        server.route("GET", "/topic/content/page", false, r -> {
            String id = feed.topic(r.param("topicId")).getString("id");
            return feed.contentPage(r, feed.contents(c -> Feed.topicIds(c).contains(id)), "contents", r.user);
        });

        // Without id the top-level topics, with id its children: a bare array of {id, name, contentNum, ...}.
        server.route("GET", "/topic/list", false, r -> {
            String parent = blank(r.param("id")) ? null : r.param("id");
            List<JSONObject> list = new ArrayList<>();
            synchronized (feed) {
                for (JSONObject t : feed.topics.values()) {
                    if (String.valueOf(parent).equals(String.valueOf(t.getString("parentId")))) list.add(t);
                }
            }
            return Feed.page(r, list, "topics", t -> feed.topic(t, r.user)).getJSONArray("topics");
        });

        server.route("GET", "/topic/search", false, r -> search(feed, r, "topics").getJSONArray("topics"));

        // name under the top-level topic id; an existing one of that name is answered as it is.
        server.route("POST", "/topic", true, r -> {
            String name = r.require("name", "请输入话题名称");
            String parent = blank(r.param("id")) ? null : feed.topic(r.param("id")).getString("id");
            return feed.topic(feed.addTopic(name, parent, r.user.id), r.user);
        });

        for (String method : new String[]{"POST", "DELETE"}) {
            boolean on = method.equals("POST");
            server.route(method, "/topic/like", true, r -> {
                feed.mark(feed.likes, r.user, Feed.TOPIC + feed.topic(r.param("id")).getString("id"), on);
                return null;
            });
            server.route(method, "/topic/follow", true, r -> {
                feed.mark(feed.topicFollows, r.user, Feed.TOPIC + feed.topic(r.param("id")).getString("id"), on);
                return null;
            });
        }

        server.route("GET", "/topic/comment", false, r -> {
            String subject = Feed.TOPIC + feed.topic(r.param("id")).getString("id");
            return ContentApi.comments(feed, r, c -> subject.equals(c.getString("subject")) && c.getString("parentId") == null);
        });

        server.route("POST", "/topic/comment", true, r -> {
            String subject = Feed.TOPIC + feed.topic(r.param("id")).getString("id");
            return feed.comment(feed.addComment(r.user, subject, null, ContentApi.text(r), ContentApi.reminds(r)), r.user);
        });
    }

    /** The topics whose name holds the name param (a blank one finds none), as {hasNextPage, key}. */
    static JSONObject search(Feed feed, Request r, String key) {
        String name = r.param("name") == null ? "" : r.param("name").trim();
        List<JSONObject> list = new ArrayList<>();
        synchronized (feed) {
            for (JSONObject t : feed.topics.values()) if (!name.isEmpty() && Feed.matches(t.getString("name"), name)) list.add(t);
        }
        return Feed.page(r, list, key, t -> feed.topic(t, r.user));
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
