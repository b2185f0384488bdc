/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Adverts on a post, as the Kotlin players' advert dialog reads them: GET /advertise/content
 * (param contentId) answers the adverts held for that post (Store.adverts), oldest first, each with
 * its advertiser as user (the post's owner manages them from this list too).
 * Applying POST /advertise (contentId, aimId: one of the applicant's own contents, the thing
 * advertised): kept with the aim's details as title, its cover, price, type and fileType, state 0
 * (waiting). The post's owner answers PUT /advertise (id, state 1 accepted or 2 refused), once.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AdvertApi {
    private AdvertApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("GET", "/advertise/content", false, r -> {
            String contentId = feed.content(r.param("contentId")).getString("id");
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject a : store.adverts) {
                    if (!contentId.equals(a.getString("contentId"))) continue;
                    JSONObject o = new JSONObject(true);
                    o.putAll(a);
                    Store.User u = store.user(a.getString("userId"));
                    if (u != null) o.put("user", Feed.brief(u));
                    list.add(o);
                }
            }
            return list;
        });

        server.route("POST", "/advertise", true, r -> {
            JSONObject post = feed.content(r.param("contentId"));
            JSONObject aim = feed.content(r.require("aimId", "请选择要投放的内容"));
            if (!r.user.id.equals(aim.getString("userId"))) throw new ApiException(ApiException.BAD_REQUEST, "只能投放自己的内容");
            JSONObject a = new JSONObject(true);
            synchronized (store) {
                a.put("id", String.valueOf(store.adverts.size() + 1));
                a.put("contentId", post.getString("id"));
                a.put("aimId", aim.getString("id"));
                a.put("userId", r.user.id);
                a.put("title", aim.getString("details") == null ? "" : aim.getString("details"));
                JSONObject video = aim.getJSONObject("video");
                com.alibaba.fastjson.JSONArray images = aim.getJSONArray("images");
                a.put("coverUrl", video != null ? video.getString("furl") : images != null && !images.isEmpty() ? images.getJSONObject(0).getString("url") : null);
                a.put("price", aim.getString("price"));
                a.put("type", aim.getString("type"));
                a.put("fileType", aim.getString("fileType"));
                a.put("state", "0");
                a.put("createTime", Feed.now());
                a.put("updateTime", Feed.now());
                store.adverts.add(a);
            }
            return a.get("id");
        });

        server.route("PUT", "/advertise", true, r -> {
            String id = r.require("id", "缺少广告id");
            int state = r.intParam("state", 0);
            if (state != 1 && state != 2) throw new ApiException(ApiException.BAD_REQUEST, "请选择通过或拒绝");
            synchronized (store) {
                for (JSONObject a : store.adverts) {
                    if (!id.equals(a.getString("id"))) continue;
                    if (!r.user.id.equals(feed.content(a.getString("contentId")).getString("userId")))
                        throw new ApiException(ApiException.BAD_REQUEST, "只有内容的作者能处理广告");
                    if (!"0".equals(a.getString("state"))) throw new ApiException(ApiException.BAD_REQUEST, "该广告已处理");
                    a.put("state", String.valueOf(state));
                    a.put("updateTime", Feed.now());
                    return null;
                }
            }
            throw new ApiException(ApiException.NOT_FOUND, "广告不存在");
        });
    }
}
