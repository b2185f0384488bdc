/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Show tab and search paths: the recommended feed /show/content/page ({user, content} items), the
 * talent categories /show/talent/page and a category's ranking /show/talent/rank, rewards
 * /bill/reward, the searches /show/searchContent/page, /show/searchUser/page, /show/searchTopic/page, and the
 * newest shows' guide video /show/guide (guide.json).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ShowApi {
    private ShowApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        Store store = server.store();

        // Every content, newest first, as {user, content}; a non-blank date keeps those no newer.
        server.route("GET", "/show/content/page", false, r -> {
            JSONObject data = feed.contentPage(r, feed.contents(c -> true), "contents", r.user);
            List<JSONObject> items = new ArrayList<>();
            for (Object o : data.getJSONArray("contents")) {
                JSONObject content = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("user", content.remove("user"));
                item.put("content", content);
                items.add(item);
            }
            data.put("contents", items);
            return data;
        });

        // The talent categories are the classifications: a bare array of {id, name}.
        server.route("GET", "/show/talent/page", false, r -> new ArrayList<>(feed.classifications.values()));

        // The users with contents in category id, most rewarded first, then most liked: a bare array
        // of {id, txId, nickname, headUrl}. A page past the end is an empty array.
        server.route("GET", "/show/talent/rank", false, r -> {
            String id = r.require("id", "缺少分类id");
            Map<String, BigDecimal> score = new HashMap<>();
            Map<String, Integer> likes = new HashMap<>();
            List<Store.User> users = new ArrayList<>();
            for (JSONObject c : feed.contents(c -> feed.classified(c, id))) {
                Store.User u = store.user(c.getString("userId"));
                if (u == null) continue;
                if (!users.contains(u)) users.add(u);
                likes.merge(u.id, feed.count(feed.likes, Feed.CONTENT + c.getString("id")), Integer::sum);
            }
            synchronized (feed) {
                for (JSONObject bill : feed.rewards) score.merge(bill.getString("aimId"), bill.getBigDecimal("amount"), BigDecimal::add);
            }
            users.sort((a, b) -> {
                int c = score.getOrDefault(b.id, BigDecimal.ZERO).compareTo(score.getOrDefault(a.id, BigDecimal.ZERO));
                return c != 0 ? c : likes.get(b.id) - likes.get(a.id);
            });
            return Feed.page(r, users, "users", Feed::brief).getJSONArray("users");
        });

        // {guideCover, guideVideoUrl}, as UserGuideBean reads it; the video is one of this server's files.
        server.route("GET", "/show/guide", false, r -> {
            JSONObject guide = JSON.parseObject(BackendServer.resource("guide.json"));
            guide.put("guideVideoUrl", server.fileUrl(guide.getString("guideVideoUrl")));
            return guide;
        });

        // amount (a positive number) to userId. No wallet is kept here, so the reward is only recorded.
        server.route("POST", "/bill/reward", true, r -> {
            Store.User to = store.user(r.require("userId", "缺少打赏对象"));
            if (to == null) throw new ApiException(ApiException.NOT_FOUND, "用户不存在");
            if (to == r.user) throw new ApiException(ApiException.BAD_REQUEST, "不能打赏自己");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.require("amount", "请输入打赏金额"));
            } catch (NumberFormatException e) {
                throw new ApiException(ApiException.BAD_REQUEST, "打赏金额无效");
            }
            if (amount.signum() <= 0) throw new ApiException(ApiException.BAD_REQUEST, "打赏金额无效");
            JSONObject bill = new JSONObject(true);
            bill.put("userId", r.user.id);
            bill.put("aimId", to.id);
            bill.put("amount", amount);
            bill.put("createTime", Feed.now());
            synchronized (feed) {
                feed.rewards.add(bill);
            }
            return null;
        });

        // Contents whose details or topic names hold name (fileType 1/2 and type narrow); blank name finds none.
        server.route("GET", "/show/searchContent/page", false, r -> {
            String name = r.param("name") == null ? "" : r.param("name").trim();
            return feed.contentPage(r, name.isEmpty() ? List.of() : feed.contents(c -> Feed.fileType(r, c) && found(feed, c, name)
                    && (TopicApi.blank(r.param("type")) || r.param("type").equals(c.getString("type")))), "contents", r.user);
        });

        // Users whose nickname or display id holds name: {id, txId, nickname, headUrl, fansNum}.
        server.route("GET", "/show/searchUser/page", false, r -> {
            String name = r.param("name") == null ? "" : r.param("name").trim();
            List<Store.User> users = new ArrayList<>();
            synchronized (store) {
                for (Store.User u : store.users.values()) {
                    if (!name.isEmpty() && (Feed.matches(u.nickname, name) || u.txId.equals(name))) users.add(u);
                }
            }
            return Feed.page(r, users, "users", u -> {
                JSONObject o = Feed.brief(u);
                o.put("fansNum", String.valueOf(store.fansOf(u)));
                return o;
            });
        });

        server.route("GET", "/show/searchTopic/page", false, r -> TopicApi.search(feed, r, "topics"));
    }

    /** True when content c's details or one of its topics' names holds name. */
    static boolean found(Feed feed, JSONObject c, String name) {
        if (Feed.matches(c.getString("details"), name)) return true;
        for (String id : Feed.topicIds(c)) {
            JSONObject t = feed.topics.get(id);
            if (t != null && Feed.matches(t.getString("name"), name)) return true;
        }
        return false;
    }
}
