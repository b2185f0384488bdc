/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Paths of the Kotlin "me" screens. /channel/list: the channels (classifications, feed.json); type 1
 * the ones I subscribe to, which are those named by an interest I have chosen (/interest/bind).
 * /debris/page (keyword): my posts and notes whose text holds the keyword, newest first, as
 * DebrisBean reads them: a post has fileType 1, type its type less one (0 show .. 3 need), aimId
 * its id and coverUrl; a note with text has fileType 3, a voice note fileType 2. A blank keyword
 * finds none. A note's id is given negated, as posts and notes count their ids apart.
 * /user/info: my profile as /center/oneself gives it, with my birthday; POST sets any of nickname,
 * autograph, birthday ("yyyy-MM-dd") and address, a blank nickname being refused.
 * /muster/user/list (userId): that user's collections, newest first ({hasNextPage, musters}).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi {
    private UserApi() {
    }

    static void register(BackendServer server, InterestApi interests) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("GET", "/channel/list", true, r -> {
            List<String> chosen = new ArrayList<>();
            for (JSONObject i : interests.chosen(r.user.id)) chosen.add(i.getString("name"));
            List<JSONObject> list = new ArrayList<>();
            synchronized (feed) {
                for (JSONObject c : feed.classifications.values()) {
                    if (!"1".equals(r.param("type")) || chosen.contains(c.getString("name"))) list.add(c);
                }
            }
            return list;
        });

        server.route("GET", "/user/info", true, r -> info(store, r.user));

        server.route("POST", "/user/info", true, r -> {
            String nickname = r.param("nickname");
            if (nickname != null && nickname.trim().isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, "请输入昵称");
            synchronized (store) {
                if (nickname != null) r.user.nickname = nickname.trim();
                if (r.param("autograph") != null) r.user.autograph = r.param("autograph");
                if (r.param("address") != null) r.user.address = r.param("address");
                if (r.param("birthday") != null) store.birthdays.put(r.user.id, r.param("birthday"));
            }
            return info(store, r.user);
        });

        server.route("GET", "/muster/user/list", false, r -> {
            String userId = r.require("userId", "缺少用户id");
            List<java.util.Map<String, Object>> list = new ArrayList<>();
            synchronized (store) {
                for (java.util.Map<String, Object> m : store.musters) if (userId.equals(String.valueOf(m.get("userId")))) list.add(0, m);
            }
            return Feed.page(r, list, "musters", MusterApi::brief);
        });

        server.route("GET", "/debris/page", true, r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            List<JSONObject> found = new ArrayList<>();
            if (!keyword.isEmpty()) {
                for (JSONObject c : NoteApi.withNotes(store, r.user, feed.contents(c -> r.user.id.equals(c.getString("userId"))))) {
                    String text = c.getString("details");
                    if (text != null && text.contains(keyword)) found.add(c);
                }
            }
            return Feed.page(r, found, "records", c -> {
                boolean note = !c.containsKey("type");
                JSONObject d = new JSONObject(true);
                d.put("id", (note ? "-" : "") + c.getString("id"));
                d.put("state", 0);
                d.put("type", note ? 0 : c.getIntValue("type") - 1);
                d.put("fileType", note ? ("2".equals(c.getString("fileType")) ? 3 : 2) : 1);
                d.put("mediaUrl", c.getString("url"));
                d.put("duration", 0);
                d.put("contentText", c.getString("details"));
                d.put("aimId", note ? "0" : c.getString("id"));
                d.put("createTime", c.getString("createTime"));
                JSONObject video = c.getJSONObject("video");
                JSONArray images = c.getJSONArray("images");
                if (video != null) d.put("coverUrl", video.getString("furl"));
                else if (images != null && !images.isEmpty()) d.put("coverUrl", images.getJSONObject(0).getString("url"));
                return d;
            });
        });
    }

    private static JSONObject info(Store store, Store.User user) {
        synchronized (store) {
            JSONObject o = CenterApi.user(store, user, user);
            o.put("birthday", store.birthdays.get(user.id));
            return o;
        }
    }
}
