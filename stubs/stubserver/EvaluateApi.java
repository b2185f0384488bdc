/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Evaluations (Store.evaluates) of a post (type "1", aimId its content id) or of a collection
 * (other types, aimId the collection's id): POST /evaluate (JSON: type, aimId, content, score,
 * images [{url, fileId}] of uploaded files), a post's evaluations /evaluate/page (id) and its mean
 * score /evaluate/score (id; no evaluation answers no data).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class EvaluateApi {
    private EvaluateApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("POST", "/evaluate", true, r -> {
            JSONObject json = JSON.parseObject(r.body);
            String type = "1".equals(json.getString("type")) ? "1" : "2";
            String aimId = json.getString("aimId");
            synchronized (store) {
                if ("1".equals(type)) {
                    feed.content(aimId);
                } else if (!musterExists(store, aimId)) {
                    throw new ApiException(ApiException.NOT_FOUND, "合集不存在");
                }
            }
            JSONArray images = new JSONArray();
            JSONArray given = json.getJSONArray("images");
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject image = given.getJSONObject(i);
                synchronized (store) {
                    if (!store.files.containsKey(image.getString("fileId"))) throw new ApiException(ApiException.BAD_REQUEST, "图片未上传");
                }
                JSONObject kept = new JSONObject(true);
                kept.put("url", image.getString("url"));
                kept.put("fileId", image.getString("fileId"));
                images.add(kept);
            }
            JSONObject e = new JSONObject(true);
            e.put("id", feed.newId());
            e.put("userId", r.user.id);
            e.put("type", type);
            e.put("aimId", aimId);
            e.put("content", json.getString("content"));
            e.put("score", json.getFloatValue("score"));
            e.put("images", images);
            e.put("createTime", Feed.now());
            synchronized (store) {
                store.evaluates.add(e);
            }
            return e.getString("id");
        });

        // A post's evaluations, newest first, as EvaluateListBean reads them: {id, user, score, images, content, createTime}.
        server.route("GET", "/evaluate/page", false, r -> Feed.page(r, of(store, r.param("id")), "evaluates", e -> {
            JSONObject o = new JSONObject(true);
            Store.User u = store.user(e.getString("userId"));
            o.put("id", e.getString("id"));
            if (u != null) o.put("user", Feed.brief(u));
            o.put("score", e.get("score"));
            o.put("images", e.get("images"));
            o.put("content", e.getString("content"));
            o.put("createTime", e.getString("createTime"));
            return o;
        }));

        // The mean of a post's scores to one decimal ("4.5"), or no data when it has none.
        server.route("GET", "/evaluate/score", false, r -> {
            List<JSONObject> list = of(store, r.param("id"));
            if (list.isEmpty()) return null;
            double sum = 0;
            for (JSONObject e : list) sum += e.getFloatValue("score");
            return String.format(java.util.Locale.ROOT, "%.1f", sum / list.size());
        });
    }

    private static boolean musterExists(Store store, String id) {
        for (java.util.Map<String, Object> m : store.musters) if (String.valueOf(m.get("id")).equals(id)) return true;
        return false;
    }

    /** The evaluations of post id, newest first. */
    private static List<JSONObject> of(Store store, String id) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (JSONObject e : store.evaluates) if ("1".equals(e.getString("type")) && e.getString("aimId").equals(id)) list.add(0, e);
        }
        return list;
    }
}
