/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Interest labels: GET /interest ({sign, sys, my}), POST /interest (a custom label), DELETE /interest,
 * /interest/bind, /interest/cancel; the personal labels the same under /label. The system labels are
 * reference data loaded from interests.json and labels.json next to this class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class InterestApi {
    /** Custom labels get ids from here up, so they never meet the system ones. */
    private static final long FIRST_CUSTOM_ID = 100001;

    private final Map<String, JSONObject> system;
    // Every label by id (system and custom); custom ones hold "userId".
    private final Map<String, JSONObject> labels;
    // The ids each user has chosen, by user id.
    private final Map<String, Set<String>> signs = new HashMap<>();
    private long nextId = FIRST_CUSTOM_ID;

    private InterestApi(String file) {
        system = loadSystemLabels(file);
        labels = new LinkedHashMap<>(system);
    }

    /** The labels userId has chosen ({id, name}), as the user objects of the feed carry them. */
    List<JSONObject> chosen(String userId) {
        synchronized (labels) {
            return list(labels, signs.getOrDefault(userId, Set.of()));
        }
    }

    /**
     * Serves one label kind under path (GET/POST/DELETE path, path/bind, path/cancel) with its
     * system labels from file: /interest with interests.json, /label (personal labels) with labels.json.
     */
    static InterestApi register(BackendServer server, String path, String file) {
        InterestApi api = new InterestApi(file);
        Map<String, JSONObject> system = api.system;
        Map<String, JSONObject> labels = api.labels;
        Map<String, Set<String>> signs = api.signs;

        server.route("GET", path, true, r -> {
            synchronized (labels) {
                JSONObject data = new JSONObject(true);
                data.put("sign", list(labels, signs.getOrDefault(r.user.id, Set.of())));
                data.put("sys", new ArrayList<>(system.values()));
                List<JSONObject> my = new ArrayList<>();
                for (JSONObject label : labels.values()) {
                    if (r.user.id.equals(label.getString("userId"))) my.add(label(label));
                }
                data.put("my", my);
                return data;
            }
        });

        server.route("POST", path, true, r -> {
            String name = r.require("name", "请输入标签名");
            synchronized (labels) {
                JSONObject label = new JSONObject(true);
                label.put("id", api.nextId++);
                label.put("name", name);
                label.put("userId", r.user.id);
                labels.put(label.getString("id"), label);
                return label(label);
            }
        });

        // The app sends the id as a header; only the owner's custom labels can be deleted.
        server.route("DELETE", path, true, r -> {
            String id = r.require("id", "缺少标签id");
            synchronized (labels) {
                JSONObject label = labels.get(id);
                if (label == null || !r.user.id.equals(label.getString("userId"))) {
                    throw new ApiException(ApiException.NOT_FOUND, "标签不存在");
                }
                labels.remove(id);
                for (Set<String> sign : signs.values()) sign.remove(id);
            }
            return null;
        });

        server.route("POST", path + "/bind", true, r -> {
            String id = r.require("id", "缺少标签id");
            synchronized (labels) {
                JSONObject label = labels.get(id);
                if (label == null || !(system.containsKey(id) || r.user.id.equals(label.getString("userId")))) {
                    throw new ApiException(ApiException.NOT_FOUND, "标签不存在");
                }
                signs.computeIfAbsent(r.user.id, k -> new LinkedHashSet<>()).add(id);
            }
            return null;
        });

        server.route("POST", path + "/cancel", true, r -> {
            String id = r.require("id", "缺少标签id");
            synchronized (labels) {
                Set<String> sign = signs.get(r.user.id);
                if (sign != null) sign.remove(id);
            }
            return null;
        });
        return api;
    }

    /** The labels of ids, in the order chosen. */
    private static List<JSONObject> list(Map<String, JSONObject> labels, Set<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            JSONObject label = labels.get(id);
            if (label != null) list.add(label(label));
        }
        return list;
    }

    /** A label as the app reads it: id, name, coverUrl when there is one. */
    private static JSONObject label(JSONObject label) {
        JSONObject o = new JSONObject(true);
        o.put("id", label.getLongValue("id"));
        o.put("name", label.getString("name"));
        if (label.containsKey("coverUrl")) o.put("coverUrl", label.getString("coverUrl"));
        return o;
    }

    private static Map<String, JSONObject> loadSystemLabels(String file) {
        JSONArray array = JSON.parseArray(BackendServer.resource(file));
        Map<String, JSONObject> labels = new LinkedHashMap<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject label = label(array.getJSONObject(i));
            labels.put(label.getString("id"), label);
        }
        return labels;
    }
}
