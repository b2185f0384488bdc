/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * One request as the app's TowerHttpUtils sends it: GET params in the query string, POST params as
 * a url-encoded form (or multipart with files), the DELETE bodies of TowerHttpTools as a multipart
 * form, PostString as a JSON body. All plain fields end up in params; top-level JSON fields too.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    /** The part of the path that a route ending in "/*" matched, e.g. the id of /content/{id}. */
    public String tail;
    public final String token;
    public final String body;
    public final Map<String, String> params = new HashMap<>();
    /** The signed-in user, set for every request whose token is known. */
    public Store.User user;

    Request(String method, String path, String query, String token, String contentType, String body) {
        this.method = method;
        this.path = path;
        this.token = token == null ? "" : token;
        this.body = body;
        parseForm(query);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/json") && body.trim().startsWith("{")) {
            JSONObject json = JSON.parseObject(body);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() != null) params.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The named parameter, or a 400 reply with msg when it is missing or blank. */
    public String require(String name, String msg) throws ApiException {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) throw new ApiException(ApiException.BAD_REQUEST, msg);
        return value.trim();
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Keeps the text fields; file parts (those with a filename) are skipped. */
    private void parseMultipart(String text, String boundary) {
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            int nameAt = head.indexOf("name=\"");
            if (nameAt < 0 || head.contains("filename=")) continue;
            String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(name, value);
        }
    }
}
