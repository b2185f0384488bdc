/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Follow paths: follow a user (/user/follow, POST adds and DELETE removes, param id), my fans
 * /follow/fans, whom I follow /follow/user and the topics I follow /follow/topic; the blacklist
 * (POST /user/addBlacklist aimId, GET /user/blacklist after lastId, DELETE /user/blacklist id).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FollowApi {
    private FollowApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        Store store = server.store();

        server.route("POST", "/user/follow", true, r -> {
            Store.User u = user(store, r.param("id"));
            if (u == r.user) throw new ApiException(ApiException.BAD_REQUEST, "不能关注自己");
            if (r.user.follows.add(u.id)) feed.notify(u.id, r.user, "follow", new JSONObject(true));
            return null;
        });

        server.route("DELETE", "/user/follow", true, r -> {
            r.user.follows.remove(user(store, r.param("id")).id);
            return null;
        });

        // {hasNextPage, fans: [{id, txId, nickname, headUrl}]}
        server.route("GET", "/follow/fans", true, r -> {
            List<Store.User> fans = new ArrayList<>();
            synchronized (store) {
                for (Store.User u : store.users.values()) if (u.follows.contains(r.user.id)) fans.add(u);
            }
            return Feed.page(r, fans, "fans", Feed::brief);
        });

        // {hasNextPage, users: [{id, txId, nickname, headUrl}]}; without pageSize all of them.
        server.route("GET", "/follow/user", true, r -> {
            List<Store.User> users = new ArrayList<>();
            for (String id : new ArrayList<>(r.user.follows)) {
                Store.User u = store.user(id);
                if (u != null) users.add(u);
            }
            return Feed.page(r, users, "users", Feed::brief);
        });

        // {hasNextPage, topics: [{id, name, contentNum, ...}]}, last followed first.
        server.route("GET", "/follow/topic", true, r -> {
            List<JSONObject> topics = new ArrayList<>();
            for (String id : feed.marked(feed.topicFollows, r.user, Feed.TOPIC)) {
                if (feed.topics.containsKey(id)) topics.add(feed.topics.get(id));
            }
            return Feed.page(r, topics, "topics", t -> feed.topic(t, r.user));
        });

        // type "1": aimId is a user. Blocking also ends one's follow of them.
        server.route("POST", "/user/addBlacklist", true, r -> {
            Store.User u = user(store, r.param("aimId"));
            if (u == r.user) throw new ApiException(ApiException.BAD_REQUEST, "不能拉黑自己");
            synchronized (feed) {
                Map<String, String> list = feed.blacklists.computeIfAbsent(r.user.id, k -> new LinkedHashMap<>());
                if (!list.containsValue(u.id)) list.put(feed.newId(), u.id);
            }
            r.user.follows.remove(u.id);
            return null;
        });

        // A bare array of {blackId, towerId, name, headUrl}, pageSize (default 10) after the entry lastId.
        server.route("GET", "/user/blacklist", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            String lastId = r.param("lastId");
            boolean started = TopicApi.blank(lastId);
            int size = Math.max(1, r.intParam("pageSize", 10));
            synchronized (feed) {
                for (Map.Entry<String, String> e : feed.blacklists.getOrDefault(r.user.id, Map.of()).entrySet()) {
                    Store.User u = store.user(e.getValue());
                    if (started && u != null && list.size() < size) {
                        JSONObject o = new JSONObject(true);
                        o.put("blackId", e.getKey());
                        o.put("towerId", u.id);
                        o.put("name", u.nickname);
                        o.put("headUrl", u.headUrl);
                        list.add(o);
                    }
                    if (e.getKey().equals(lastId)) started = true;
                }
            }
            return list;
        });

        // id is the blocked user's id.
        server.route("DELETE", "/user/blacklist", true, r -> {
            String id = r.require("id", "缺少用户id");
            synchronized (feed) {
                feed.blacklists.getOrDefault(r.user.id, new LinkedHashMap<>()).values().remove(id);
            }
            return null;
        });
    }

    private static Store.User user(Store store, String id) throws ApiException {
        Store.User u = id == null ? null : store.user(id);
        if (u == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
        return u;
    }
}
