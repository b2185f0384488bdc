/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Interest labels: GET /interest ({sign, sys, my}), POST /interest (a custom label), /interest/bind,
 * /interest/cancel. The system labels are reference data loaded from interests.json next to this class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

    private InterestApi() {
    }

    static void register(BackendServer server) {
        Map<String, JSONObject> system = loadSystemLabels();
        // Every label by id (system and custom); custom ones hold "userId".
        Map<String, JSONObject> labels = new LinkedHashMap<>(system);
        // The ids each user has chosen, by user id.
        Map<String, Set<String>> signs = new HashMap<>();
        long[] nextId = {FIRST_CUSTOM_ID};

        server.route("GET", "/interest", true, r -> {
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

        server.route("POST", "/interest", true, r -> {
            String name = r.require("name", "请输入标签名");
            synchronized (labels) {
                JSONObject label = new JSONObject(true);
                label.put("id", nextId[0]++);
                label.put("name", name);
                label.put("userId", r.user.id);
                labels.put(label.getString("id"), label);
                return label(label);
            }
        });

        server.route("POST", "/interest/bind", true, r -> {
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

        server.route("POST", "/interest/cancel", true, r -> {
            String id = r.require("id", "缺少标签id");
            synchronized (labels) {
                Set<String> sign = signs.get(r.user.id);
                if (sign != null) sign.remove(id);
            }
            return null;
        });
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

    private static Map<String, JSONObject> loadSystemLabels() {
        try (InputStream in = InterestApi.class.getResourceAsStream("interests.json")) {
            if (in == null) throw new IllegalStateException("interests.json is missing from the class path");
            JSONArray array = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, JSONObject> labels = new LinkedHashMap<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject label = label(array.getJSONObject(i));
                labels.put(label.getString("id"), label);
            }
            return labels;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
