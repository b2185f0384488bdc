/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Profile and content paths that MainActivity and DiandiFragment load: /circle/newsNum,
 * /center/oneself, /center/otherUser, /center/oneselfContent, /content/{id}; a user's page
 * /center/otherUserContent and its pager /center/content/page; my QR card /user/createQRCode.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

final class CenterApi {
    private CenterApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        // The five unread counters (comment, remind, follow, collect, praise).
        server.route("GET", "/circle/newsNum", true, r -> new JSONObject(new LinkedHashMap<String, Object>(r.user.news)));

        server.route("GET", "/center/oneself", true, r -> user(store, r.user, r.user));

        // id is the user id or the display id (txId); the viewer may be signed out.
        server.route("GET", "/center/otherUser", false, r -> {
            Store.User user = store.user(r.require("id", "缺少用户id"));
            if (user == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
            return user(store, user, r.user);
        });

        // My posts and notes, newest first, each as DianDiBean reads it: {type, url, createTime, content or note}.
        server.route("GET", "/center/oneselfContent", true, r ->
                Feed.page(r, NoteApi.withNotes(store, r.user, feed.contents(c -> r.user.id.equals(c.getString("userId")))), "contents", c -> {
                    if (store.notes.contains(c)) return NoteApi.item(c);
                    JSONObject item = new JSONObject(true);
                    item.put("type", c.getString("type"));
                    item.put("url", "");
                    item.put("createTime", c.getString("createTime"));
                    item.put("content", feed.content(c, r.user));
                    return item;
                }));

        // The pager over the contents of the author of the content id it was opened on.
        server.route("GET", "/center/content/page", false, r -> {
            String author = feed.content(r.param("id")).getString("userId");
            return feed.contentPage(r, feed.contents(c -> author.equals(c.getString("userId"))), "contents", r.user);
        });

        // User id's contents of type ("1" to "4"; blank = all): {hasNextPage, contents}.
        server.route("GET", "/center/otherUserContent", false, r -> {
            Store.User user = store.user(r.require("id", "缺少用户id"));
            if (user == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
            String type = r.param("type");
            return Feed.page(r, feed.contents(c -> user.id.equals(c.getString("userId"))
                    && (TopicApi.blank(type) || type.equals(c.getString("type")))), "contents", c -> feed.content(c, r.user));
        });

        // The text of my QR card, in the "?userId=<id>" form the main screen's scanner opens.
        server.route("GET", "/user/createQRCode", true, r -> "tower://card?userId=" + r.user.id);

        server.route("GET", "/content/*", false, r -> feed.content(feed.content(r.tail), r.user));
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
