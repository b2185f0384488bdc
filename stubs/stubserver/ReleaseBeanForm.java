/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The Kotlin publish screen (viewmodel.ReleaseViewModel) posts a ReleaseBean to POST /release/content:
 * contentMedias [{id, mediaUrl, width, height}], topicIds, userIds, place {lat, lon, name}. This reads
 * it as the Java screens' JSON that ReleaseApi keeps: video {url, fileId} or images [{url, fileId,
 * width, height}], topics, users, address "lon,lat,name".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ReleaseBeanForm {
    private ReleaseBeanForm() {
    }

    /** Rewrites json in place when it is a ReleaseBean (it holds contentMedias). */
    static void normalise(JSONObject json) {
        JSONArray medias = json.getJSONArray("contentMedias");
        if (medias == null) return;
        JSONArray files = new JSONArray();
        for (Object o : medias) {
            JSONObject m = (JSONObject) o;
            String url = m.getString("mediaUrl");
            JSONObject f = new JSONObject(true);
            f.put("url", url);
            f.put("fileId", url == null ? null : url.substring(url.lastIndexOf('/') + 1));
            f.put("width", m.get("width"));
            f.put("height", m.get("height"));
            files.add(f);
        }
        json.remove("contentMedias");
        if ("1".equals(json.getString("fileType"))) {
            if (!files.isEmpty()) json.put("video", files.getJSONObject(0));
        } else {
            json.put("images", files);
        }
        json.put("topics", json.remove("topicIds"));
        json.put("users", json.remove("userIds"));
        JSONObject place = (JSONObject) json.remove("place");
        if (place != null) json.put("address", place.get("lon") + "," + place.get("lat") + "," + place.getString("name"));
    }
}
