/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The circle's record of IM groups (Store.groups; the groups themselves live on the message
 * router): a new group POST /circle/insertGroup (groupId, name, userIds[] comma-joined, the creator
 * joining as owner), members added POST /circle/addGroupUser and removed /circle/deleteGroupUser
 * (groupId, userIds[]), and the group deleted POST /circle/deleteGroup (groupId, owner only).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class GroupApi {
    private GroupApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("POST", "/circle/insertGroup", true, r -> {
            String groupId = r.param("groupId");
            if (TopicApi.blank(groupId)) throw new ApiException(ApiException.BAD_REQUEST, "群组不存在");
            Set<String> users = new LinkedHashSet<>();
            users.add(r.user.id);
            users.addAll(ids(r.param("userIds[]")));
            JSONObject group = new JSONObject(true);
            group.put("groupId", groupId);
            group.put("name", r.param("name"));
            group.put("owner", r.user.id);
            group.put("userIds", new JSONArray(new ArrayList<Object>(users)));
            synchronized (store) {
                store.groups.put(groupId, group);
            }
            return null;
        });

        server.route("POST", "/circle/addGroupUser", true, r -> {
            synchronized (store) {
                JSONArray users = group(store, r.param("groupId")).getJSONArray("userIds");
                for (String id : ids(r.param("userIds[]"))) if (!users.contains(id)) users.add(id);
            }
            return null;
        });

        server.route("POST", "/circle/deleteGroupUser", true, r -> {
            synchronized (store) {
                group(store, r.param("groupId")).getJSONArray("userIds").removeAll(ids(r.param("userIds[]")));
            }
            return null;
        });

        server.route("POST", "/circle/deleteGroup", true, r -> {
            synchronized (store) {
                JSONObject group = group(store, r.param("groupId"));
                if (!r.user.id.equals(group.getString("owner"))) throw new ApiException(ApiException.BAD_REQUEST, "您不是群主");
                store.groups.remove(group.getString("groupId"));
            }
            return null;
        });
    }

    private static JSONObject group(Store store, String groupId) throws ApiException {
        JSONObject group = groupId == null ? null : store.groups.get(groupId);
        if (group == null) throw new ApiException(ApiException.NOT_FOUND, "群组不存在");
        return group;
    }

    /** "a,b,c" as a list, blanks left out. */
    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        if (joined == null) return ids;
        for (String id : Arrays.asList(joined.split(","))) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }
}
