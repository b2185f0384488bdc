/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The mutual-assistance map (mutualassistance.MutualAssistanceViewModel): GET /map/contents?lat&lon&type, the contents
 * of a type (Java's numbering: 3 I can, 4 I need) whose place (address "lon,lat,name", as a post keeps
 * it) lies within RADIUS_KM of lat/lon, nearest first ({contents}); GET /map/help?lat&lon, the help
 * messages sent within RADIUS_KM, oldest first: [{id, user, lat, lon, contentText, createTime}];
 * POST /map/help (contentText, lat, lon) sends one at the sender's place (Store.helps).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MapApi {
    static final double RADIUS_KM = 10;

    private MapApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        Store store = server.store();

        server.route("GET", "/map/contents", false, r -> {
            double lat = coordinate(r, "lat"), lon = coordinate(r, "lon");
            String type = r.param("type");
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject c : feed.contents(c -> (type == null || type.equals(c.getString("type"))) && c.getString("address") != null)) {
                String[] place = c.getString("address").split(",", 3);
                try {
                    if (km(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[0])) <= RADIUS_KM) near.add(c);
                } catch (RuntimeException notAPlace) {
                    // an address without coordinates is no place on the map
                }
            }
            near.sort(Comparator.comparingDouble(c -> {
                String[] place = c.getString("address").split(",", 3);
                return km(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[0]));
            }));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : near) list.add(feed.content(c, r.user));
            JSONObject data = new JSONObject(true);
            data.put("contents", list);
            return data;
        });

        server.route("GET", "/map/help", false, r -> {
            double lat = coordinate(r, "lat"), lon = coordinate(r, "lon");
            List<JSONObject> list = new ArrayList<>();
            synchronized (store) {
                for (JSONObject h : store.helps) {
                    if (km(lat, lon, h.getDoubleValue("lat"), h.getDoubleValue("lon")) > RADIUS_KM) continue;
                    JSONObject o = new JSONObject(true);
                    o.putAll(h);
                    Store.User u = store.user(h.getString("userId"));
                    o.remove("userId");
                    o.put("user", u == null ? null : Feed.brief(u));
                    list.add(o);
                }
            }
            return list;
        });

        server.route("POST", "/map/help", true, r -> {
            String text = r.require("contentText", "请输入内容");
            JSONObject h = new JSONObject(true);
            h.put("lat", coordinate(r, "lat"));
            h.put("lon", coordinate(r, "lon"));
            h.put("contentText", text);
            h.put("userId", r.user.id);
            h.put("createTime", Feed.now());
            synchronized (store) {
                h.put("id", store.helps.size() + 1);
                store.helps.add(h);
            }
            return h.get("id");
        });
    }

    private static double coordinate(Request r, String name) throws ApiException {
        try {
            return Double.parseDouble(r.require(name, "缺少位置"));
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "位置不对");
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }
}
