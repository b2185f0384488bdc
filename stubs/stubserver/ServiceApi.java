/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The 我能 / 我需 hubs of the Kotlin screens. Their two lists of the contents of type ("3" 我能, "4"
 * 我需; blank = all), {hasNextPage, contents}: /service/newest, newest first, and /service/near,
 * nearest first to the point latitude, longitude (a content's address is "lon,lat,name" as the
 * publish screen sends it; those without one come last; with no point, newest first). Their banners
 * /banner/list (param type): banners.json beside this file, reference data.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ServiceApi {
    private ServiceApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        JSONArray banners = banners();

        server.route("GET", "/service/newest", false, r ->
                feed.contentPage(r, feed.contents(c -> typed(r, c)), "contents", r.user));

        server.route("GET", "/service/near", false, r -> {
            List<JSONObject> list = feed.contents(c -> typed(r, c));
            String lat = r.param("latitude"), lon = r.param("longitude");
            if (!TopicApi.blank(lat) && !TopicApi.blank(lon)) {
                double la, lo;
                try {
                    la = Double.parseDouble(lat);
                    lo = Double.parseDouble(lon);
                } catch (NumberFormatException e) {
                    throw new ApiException(ApiException.BAD_REQUEST, "位置无效");
                }
                list.sort(Comparator.comparingDouble(c -> distance(c, la, lo)));
            }
            return feed.contentPage(r, list, "contents", r.user);
        });

        server.route("GET", "/banner/list", false, r -> {
            List<Object> list = new ArrayList<>();
            for (Object b : banners) if (typed(r, (JSONObject) b)) list.add(b);
            return list;
        });
    }

    private static boolean typed(Request r, JSONObject o) {
        String type = r.param("type");
        return TopicApi.blank(type) || type.equals(o.getString("type"));
    }

    /** The distance in km (MapApi.km), or the largest for no place. */
    private static double distance(JSONObject c, double lat, double lon) {
        String[] a = String.valueOf(c.getString("address")).split(",", 3);
        try {
            return MapApi.km(lat, lon, Double.parseDouble(a[1]), Double.parseDouble(a[0]));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private static JSONArray banners() {
        return JSON.parseArray(BackendServer.resource("banners.json"));
    }
}
