/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Templates of a service, course or need post (Store.templates): save one POST /template (JSON; PUT
 * with id edits the owner's own), my templates of a type /template/page, and one template
 * /template/{id}, which a post names in its templateId (the set.templateId of /release/content).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class TemplateApi {
    private TemplateApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        // {name, type, details: [{content, images: [{url, fileId}]}] x3}; answers the id.
        BackendServer.Handler save = r -> {
            JSONObject json = JSON.parseObject(r.body);
            String name = json.getString("name");
            if (TopicApi.blank(name)) throw new ApiException(ApiException.BAD_REQUEST, "请输入模板名称");
            JSONArray details = json.getJSONArray("details");
            if (details == null || details.size() < 3) throw new ApiException(ApiException.BAD_REQUEST, "请完善信息");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < 3; i++) {
                JSONObject d = details.getJSONObject(i);
                JSONObject detail = new JSONObject(true);
                detail.put("content", d.getString("content"));
                JSONArray images = new JSONArray();
                JSONArray given = d.getJSONArray("images");
                for (int j = 0; given != null && j < given.size(); j++) {
                    JSONObject image = given.getJSONObject(j);
                    // A slot the user never filled has no url; a kept picture of an edited template has no fileId.
                    if (TopicApi.blank(image.getString("url"))) continue;
                    JSONObject kept1 = new JSONObject(true);
                    kept1.put("url", image.getString("url"));
                    kept1.put("fileId", image.getString("fileId"));
                    images.add(kept1);
                }
                detail.put("images", images);
                kept.add(detail);
            }
            String id = json.getString("id");
            synchronized (store) {
                JSONObject t;
                if (TopicApi.blank(id)) {
                    t = new JSONObject(true);
                    t.put("id", feed.newId());
                    t.put("userId", r.user.id);
                    t.put("createTime", Feed.now());
                    store.templates.add(t);
                } else {
                    t = template(store, id);
                    if (!r.user.id.equals(t.getString("userId"))) throw new ApiException(ApiException.NOT_FOUND, "模板不存在");
                }
                t.put("name", name.trim());
                t.put("type", json.getString("type"));
                t.put("details", kept);
                return t.getString("id");
            }
        };
        server.route("POST", "/template", true, save);
        server.route("PUT", "/template", true, save);

        // My templates of type (blank = all), newest first: {hasNextPage, templates}.
        server.route("GET", "/template/page", true, r -> {
            String type = r.param("type");
            List<JSONObject> mine = new ArrayList<>();
            synchronized (store) {
                for (JSONObject t : store.templates) {
                    if (r.user.id.equals(t.getString("userId")) && (TopicApi.blank(type) || type.equals(t.getString("type")))) mine.add(0, t);
                }
            }
            return Feed.page(r, mine, "templates", TemplateApi::view);
        });

        server.route("GET", "/template/*", false, r -> {
            synchronized (store) {
                return view(template(store, r.tail));
            }
        });
    }

    static JSONObject template(Store store, String id) throws ApiException {
        for (JSONObject t : store.templates) if (t.getString("id").equals(id)) return t;
        throw new ApiException(ApiException.NOT_FOUND, "模板不存在");
    }

    /** As TemplateBean reads it: id, name, type, details. */
    private static JSONObject view(JSONObject t) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "name", "type", "details"}) o.put(k, t.get(k));
        return o;
    }
}
