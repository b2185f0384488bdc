/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Publishing: the upload signature /basic/signature and the file store behind the xiaoshipin upload
 * stand-in (Utils.uploader; files are served at /vod/<fileId>), the post itself POST /release/content,
 * the classes /classify/list and POST /classify, the scenes /scene/list (scenes.json next to this
 * class), and my collections of a type /muster/list for the collection picker.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.qcloud.xiaoshipin.PushDataBean;
import com.tencent.qcloud.xiaoshipin.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ReleaseApi {
    /** Uploaded files are served under this context, outside the JSON envelope of /app. */
    static final String FILES = "/vod/";

    private ReleaseApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();
        // Upload signatures by the user they were issued to.
        Map<String, Store.User> signatures = new HashMap<>();
        JSONArray scenes = scenes();

        server.route("GET", "/basic/signature", true, r -> {
            String signature = UUID.randomUUID().toString().replace("-", "");
            synchronized (signatures) {
                signatures.put(signature, r.user);
            }
            JSONObject o = new JSONObject();
            o.put("signature", signature);
            return o;
        });

        // The upload stand-in hands each file here: a signature this server issued is needed.
        Utils.uploader = (context, filePath, signature, listener) -> {
            synchronized (signatures) {
                if (!signatures.containsKey(signature)) throw new IllegalArgumentException("unknown signature");
            }
            byte[] bytes = Files.readAllBytes(Paths.get(filePath));
            if (listener != null) listener.onProgress(bytes.length, bytes.length);
            String name = Paths.get(filePath).getFileName().toString();
            String fileId = feed.newId() + name.substring(Math.max(0, name.lastIndexOf('.')));
            synchronized (store) {
                store.files.put(fileId, bytes);
            }
            return new PushDataBean(fileId, server.fileUrl(fileId));
        };

        // The JSON of ReleaseVideoActivity: type 1-4, fileType 1 (video {url, fileId}) or 2 (images
        // [{url, fileId, width, height}]), details, topics [id], users [id], musterId, price, address, set.
        server.route("POST", "/release/content", true, r -> {
            JSONObject json = JSON.parseObject(r.body);
            ReleaseBeanForm.normalise(json);
            String fileType = json.getString("fileType");
            if ("1".equals(fileType)) {
                JSONObject video = json.getJSONObject("video");
                uploaded(store, video == null ? null : video.getString("fileId"), "请添加视频");
            } else if ("2".equals(fileType)) {
                JSONArray images = json.getJSONArray("images");
                if (images == null || images.isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, "请添加图片");
                for (Object image : images) uploaded(store, ((JSONObject) image).getString("fileId"), "请添加图片");
            } else {
                throw new ApiException(ApiException.BAD_REQUEST, "文件类型无效");
            }
            int type = json.getIntValue("type");
            if (type < 1 || type > 4) throw new ApiException(ApiException.BAD_REQUEST, "类型无效");
            String musterId = json.getString("musterId");
            if (musterId != null && !"0".equals(musterId) && muster(store, r.user, musterId) == null) {
                throw new ApiException(ApiException.NOT_FOUND, "合集不存在");
            }
            if (type == 2 && muster(store, r.user, musterId) == null) throw new ApiException(ApiException.BAD_REQUEST, "请选择一个合集");
            json.put("type", String.valueOf(type));
            json.put("fileType", fileType);
            // A template chosen in the settings ("set": {templateId}) is the post's template.
            JSONObject set = json.getJSONObject("set");
            if (set != null && set.getString("templateId") != null) json.put("templateId", set.getString("templateId"));
            JSONObject content = store.addContent(r.user.id, json);
            JSONArray users = json.getJSONArray("users");
            for (int i = 0; users != null && i < users.size(); i++) {
                JSONObject notice = new JSONObject(true);
                notice.put("contentId", content.getString("id"));
                feed.notify(users.getString(i), r.user, "remind", notice);
            }
            return feed.content(content, r.user);
        });

        server.route("GET", "/classify/list", false, r -> {
            synchronized (feed) {
                return new ArrayList<>(feed.classifications.values());
            }
        });

        // A class of the user's own naming; an existing name is answered as it is.
        server.route("POST", "/classify", true, r -> {
            String name = r.require("name", "请输入标题");
            synchronized (feed) {
                for (JSONObject c : feed.classifications.values()) if (name.equals(c.getString("name"))) return c;
                JSONObject c = new JSONObject(true);
                c.put("id", String.valueOf(1000 + Integer.parseInt(feed.newId())));
                c.put("name", name);
                c.put("url", "");
                feed.classifications.put(c.getString("id"), c);
                return c;
            }
        });

        // Scene groups: [{name, scenes: [{id, name, url}]}].
        server.route("GET", "/scene/list", false, r -> scenes);

        // My collections of type (blank = all), newest first: {hasNextPage, musters}.
        server.route("GET", "/muster/list", true, r -> {
            String type = r.param("type");
            List<Map<String, Object>> mine = new ArrayList<>();
            synchronized (store) {
                for (Map<String, Object> m : store.musters) {
                    if (r.user.id.equals(String.valueOf(m.get("userId")))
                            && (TopicApi.blank(type) || type.equals(String.valueOf(m.get("type"))))) mine.add(0, m);
                }
            }
            return Feed.page(r, mine, "musters", m -> {
                JSONObject o = new JSONObject(true);
                for (String k : new String[]{"id", "title", "details", "url", "type", "price", "freeNum"}) o.put(k, m.get(k));
                return o;
            });
        });
    }

    private static void uploaded(Store store, String fileId, String msg) throws ApiException {
        synchronized (store) {
            if (fileId == null || !store.files.containsKey(fileId)) throw new ApiException(ApiException.BAD_REQUEST, msg);
        }
    }

    /** user's collection id, or null. */
    static Map<String, Object> muster(Store store, Store.User user, String id) {
        synchronized (store) {
            for (Map<String, Object> m : store.musters) {
                if (String.valueOf(m.get("id")).equals(id) && user.id.equals(String.valueOf(m.get("userId")))) return m;
            }
        }
        return null;
    }

    /**
     * Serves GET /vod/<fileId>: the bytes of an uploaded file, or with "Range: bytes=a-b" (b may be
     * left out) the part a..b as 206 Partial Content, as a file host does.
     */
    static void serveFile(Store store, HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(FILES.length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.files.get(id);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            // As a file host does: Aria's download ends silently on a 200 without a Content-Type.
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            int from = 0;
            int to = bytes.length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            boolean partial = range != null && range.startsWith("bytes=") && bytes.length > 0;
            if (partial) {
                String[] ends = range.substring(6).split("-", 2);
                from = Integer.parseInt(ends[0].trim());
                if (ends.length > 1 && !ends[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ends[1].trim()));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            }
            exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes, from, to - from + 1);
            }
        }
        exchange.close();
    }

    private static JSONArray scenes() {
        return JSON.parseArray(BackendServer.resource("scenes.json"));
    }
}
