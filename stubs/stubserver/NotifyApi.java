/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The Kotlin notice screens: comments, replies and @ (/circle/commentAtNews/page) and likes and
 * collects (/circle/likeCollectNews/page), the same notices as CircleApi's lists, merged newest
 * first as com.branetra.main.tower.im.InteractiveBean ({id, event (0 like, 1 collect, 2 comment,
 * 3 @), type (0 on a content, 2 on a comment), aimId, triggerUser, content, comment, eventComment,
 * createTime}); reading clears their unread counts. Friend requests: POST /friend/apply (userId),
 * GET /friend/apply/page ({hasNextPage, applies: [{id, user, state, createTime}]}, those sent to me)
 * and POST /friend/apply/handle (id, state 1 accept, 2 refuse; once, by the one asked; accepting
 * makes the two friends, i.e. each follows the other).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NotifyApi {
    private NotifyApi() {
    }

    private static final String[] KINDS = {"praise", "collect", "comment", "remind"};

    static void register(BackendServer server) {
        Feed feed = server.feed();
        Store store = server.store();

        for (String path : new String[]{"likeCollect", "commentAt"}) {
            int first = path.equals("likeCollect") ? 0 : 2;
            server.route("GET", "/circle/" + path + "News/page", true, r -> {
                List<JSONObject> all = new ArrayList<>();
                for (int event = first; event < first + 2; event++) {
                    for (JSONObject n : feed.news(r.user, KINDS[event])) {
                        JSONObject o = interactive(feed, store, n, r.user);
                        o.put("event", event);
                        all.add(o);
                    }
                }
                all.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
                return Feed.page(r, all, "news", n -> n);
            });
        }

        server.route("POST", "/friend/apply", true, r -> {
            Store.User to = store.user(r.require("userId", "缺少用户"));
            if (to == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
            if (to == r.user) throw new ApiException(ApiException.BAD_REQUEST, "不能加自己为好友");
            synchronized (store) {
                for (JSONObject a : store.friendApplies) {
                    if (a.getString("fromId").equals(r.user.id) && a.getString("toId").equals(to.id) && a.getIntValue("state") == 0) return a;
                }
                JSONObject a = new JSONObject(true);
                a.put("id", feed.newId());
                a.put("fromId", r.user.id);
                a.put("toId", to.id);
                a.put("state", 0);
                a.put("createTime", Feed.now());
                store.friendApplies.add(0, a);
                return a;
            }
        });

        server.route("GET", "/friend/apply/page", true, r -> {
            List<JSONObject> mine = new ArrayList<>();
            synchronized (store) {
                for (JSONObject a : store.friendApplies) {
                    Store.User from = store.user(a.getString("fromId"));
                    if (!a.getString("toId").equals(r.user.id) || from == null) continue;
                    JSONObject o = new JSONObject(true);
                    o.put("id", a.getString("id"));
                    o.put("user", Feed.brief(from));
                    o.put("state", a.getIntValue("state"));
                    o.put("createTime", a.getString("createTime"));
                    mine.add(o);
                }
            }
            return Feed.page(r, mine, "applies", o -> o);
        });

        server.route("POST", "/friend/apply/handle", true, r -> {
            int state = r.intParam("state", 0);
            if (state != 1 && state != 2) throw new ApiException(ApiException.BAD_REQUEST, "参数错误");
            String id = r.require("id", "缺少申请");
            synchronized (store) {
                for (JSONObject a : store.friendApplies) {
                    if (!a.getString("id").equals(id) || !a.getString("toId").equals(r.user.id)) continue;
                    if (a.getIntValue("state") != 0) throw new ApiException(ApiException.BAD_REQUEST, "该申请已处理");
                    a.put("state", state);
                    Store.User from = store.user(a.getString("fromId"));
                    if (state == 1 && from != null) {
                        from.follows.add(r.user.id);
                        r.user.follows.add(from.id);
                    }
                    return null;
                }
            }
            throw new ApiException(ApiException.NOT_FOUND, "申请不存在");
        });
    }

    /** A notice of CircleApi's lists as InteractiveBean; content in the Java screens' form. */
    private static JSONObject interactive(Feed feed, Store store, JSONObject n, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", n.getString("id"));
        o.put("createTime", n.getString("createTime"));
        o.put("triggerUser", n.get("user"));
        o.put("isRead", 1);
        String contentId = n.getString("contentId") != null ? n.getString("contentId") : n.getString("aimId");
        JSONObject m, target = null;
        synchronized (feed) {
            m = n.getString("commentId") == null ? null : feed.comments.get(n.getString("commentId"));
            if (m != null && "2".equals(n.getString("type"))) target = m;
            else if (m != null && m.getString("parentId") != null && n.getString("type") == null) {
                target = feed.comments.get(m.getString("parentId"));
                o.put("eventComment", comment(m));
            } else if (m != null) o.put("eventComment", comment(m));
        }
        o.put("type", target == null ? 0 : 2);
        if (target != null) o.put("comment", comment(target));
        o.put("aimId", target != null ? target.getString("id") : contentId == null ? "0" : contentId);
        JSONObject c = contentId == null ? null : store.contents.get(contentId);
        if (c != null) o.put("content", feed.content(c, viewer));
        return o;
    }

    /** A comment as com.branetra.main.tower.im.CommentBean: aimId is what it was written on. */
    private static JSONObject comment(JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.put("id", m.getString("id"));
        o.put("content", m.getString("content"));
        o.put("createTime", m.getString("createTime"));
        o.put("type", 0);
        o.put("aimId", m.getString("subject").substring(1));
        return o;
    }
}
