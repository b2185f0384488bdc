/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Collections ("musters", Store.musters; the list of mine is ReleaseApi's /muster/list): create or edit
 * POST /muster (JSON; PUT with id edits), delete DELETE /muster/{id}, the detail GET /muster/{id},
 * its contents /muster/page (the feed's contents whose musterId is the collection, in the owner's
 * order, else oldest first) and their order POST /muster/content/sort, like and collect (POST adds,
 * DELETE removes, param id) and comments /muster/comment.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class MusterApi {
    /** Likes, collects and comments of a collection are kept under "u" + its id. */
    static final String MUSTER = "u";

    private MusterApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();
        AtomicLong nextId = new AtomicLong(1);

        // {title, details, price, type, freeNum, url, fileId}; with id (sent by PUT), the owner's
        // edit of that one (fields left out stay). Answers the id.
        BackendServer.Handler save = r -> {
            JSONObject json = JSON.parseObject(r.body);
            String id = json.getString("id");
            synchronized (store) {
                Map<String, Object> m;
                if (TopicApi.blank(id)) {
                    if (TopicApi.blank(json.getString("title"))) throw new ApiException(ApiException.BAD_REQUEST, "请输入合集标题");
                    m = new JSONObject(true);
                    m.put("id", String.valueOf(nextId.getAndIncrement()));
                    m.put("userId", r.user.id);
                    m.put("price", "0");
                    m.put("type", "1");
                    m.put("createTime", Feed.now());
                    m.put("sort", new ArrayList<String>());
                    store.musters.add(m);
                } else {
                    m = own(store, r, id);
                }
                for (String k : new String[]{"title", "details", "price", "type", "freeNum", "url", "fileId"}) {
                    if (!TopicApi.blank(json.getString(k))) m.put(k, json.getString(k).trim());
                }
                return m.get("id");
            }
        };
        server.route("POST", "/muster", true, save);
        server.route("PUT", "/muster", true, save);

        // The owner deletes it: its contents stay, outside any collection; carts lose it.
        server.route("DELETE", "/muster/*", true, r -> {
            synchronized (store) {
                Map<String, Object> m = own(store, r, r.tail);
                store.musters.remove(m);
                for (JSONObject c : contents(store, m)) c.remove("musterId");
                store.carts.removeIf(e -> m.get("id").equals(e.get("musterId")));
            }
            return null;
        });

        // The detail as CpInfoBean reads it; viewer's like, collect and buy.
        server.route("GET", "/muster/*", false, r -> {
            Map<String, Object> m = muster(store, r.tail);
            String key = MUSTER + m.get("id");
            JSONObject o = brief(m);
            o.put("freeNum", intOf(m.get("freeNum")));
            synchronized (store) {
                o.put("num", contents(store, m).size());
                int buyers = 0;
                for (Store.User u : store.users.values()) if (ShopOrderApi.bought(store, u.id, m)) buyers++;
                o.put("buyNum", buyers);
                o.put("buy", r.user != null && ShopOrderApi.bought(store, r.user.id, m));
                Store.User owner = store.user((String) m.get("userId"));
                if (owner != null) o.put("user", Feed.brief(owner));
            }
            o.put("like", feed.has(feed.likes, r.user, key));
            o.put("likeNum", feed.count(feed.likes, key));
            o.put("collect", feed.has(feed.collects, r.user, key));
            o.put("collectNum", feed.count(feed.collects, key));
            o.put("commentNum", feed.commentNum(key));
            return o;
        });

        server.route("GET", "/muster/page", false, r -> {
            List<JSONObject> list;
            synchronized (store) {
                list = contents(store, muster(store, r.param("id")));
            }
            return Feed.page(r, list, "contents", c -> feed.content(c, r.user));
        });

        // contentIds[] "a,b,c," of the owner's contents: they come first, in that order.
        server.route("POST", "/muster/content/sort", true, r -> {
            List<String> sort = new ArrayList<>();
            for (String id : String.valueOf(r.param("contentIds[]")).split(",")) if (!id.trim().isEmpty()) sort.add(id.trim());
            synchronized (store) {
                own(store, r, r.param("musterId")).put("sort", sort);
            }
            return null;
        });

        for (String method : new String[]{"POST", "DELETE"}) {
            boolean on = method.equals("POST");
            server.route(method, "/muster/like", true, r -> {
                feed.mark(feed.likes, r.user, MUSTER + muster(store, r.param("id")).get("id"), on);
                return null;
            });
            server.route(method, "/muster/collect", true, r -> {
                feed.mark(feed.collects, r.user, MUSTER + muster(store, r.param("id")).get("id"), on);
                return null;
            });
        }

        server.route("GET", "/muster/comment", false, r -> {
            String subject = MUSTER + muster(store, r.param("id")).get("id");
            return ContentApi.comments(feed, r, c -> subject.equals(c.getString("subject")) && c.getString("parentId") == null);
        });

        server.route("POST", "/muster/comment", true, r -> {
            String subject = MUSTER + muster(store, r.param("id")).get("id");
            return feed.comment(feed.addComment(r.user, subject, null, ContentApi.text(r), ContentApi.reminds(r)), r.user);
        });
    }

    /** id, title, details, url, price, freeNum, type: a list row (ManageCptBean), a cart's or order's muster. */
    static JSONObject brief(Map<String, Object> m) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "title", "details", "url", "price", "freeNum", "type"}) o.put(k, m.get(k));
        return o;
    }

    static Map<String, Object> muster(Store store, String id) throws ApiException {
        synchronized (store) {
            for (Map<String, Object> m : store.musters) if (m.get("id").equals(id)) return m;
        }
        throw new ApiException(ApiException.NOT_FOUND, "合集不存在");
    }

    private static Map<String, Object> own(Store store, Request r, String id) throws ApiException {
        Map<String, Object> m = muster(store, id);
        if (!r.user.id.equals(m.get("userId"))) throw new ApiException(ApiException.BAD_REQUEST, "只能操作自己的合集");
        return m;
    }

    /** The feed's contents in collection m: those in its sort order first, then the rest oldest first. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> contents(Store store, Map<String, Object> m) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.contents.values()) if (m.get("id").equals(c.getString("musterId"))) list.add(c);
        List<String> sort = (List<String>) m.get("sort");
        list.sort(Comparator.comparingInt(c -> sort.contains(c.getString("id")) ? sort.indexOf(c.getString("id")) : sort.size()));
        return list;
    }

    static int intOf(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
