/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Notes: POST /note, a voice note (fileType "1": url and file_id of an uploaded recording) or a text
 * note (fileType "2": details). They show on my page (/center/oneselfContent) as entries of type "5".
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class NoteApi {
    private NoteApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        Feed feed = server.feed();

        server.route("POST", "/note", true, r -> {
            JSONObject json = JSON.parseObject(r.body);
            JSONObject note = new JSONObject(true);
            String fileType = json.getString("fileType");
            if ("1".equals(fileType)) {
                String fileId = json.getString("file_id");
                synchronized (store) {
                    if (fileId == null || !store.files.containsKey(fileId)) throw new ApiException(ApiException.BAD_REQUEST, "请先录一段音");
                }
                note.put("url", json.getString("url"));
                note.put("fileId", fileId);
            } else if ("2".equals(fileType)) {
                String details = json.getString("details");
                if (TopicApi.blank(details)) throw new ApiException(ApiException.BAD_REQUEST, "请输入语录");
                note.put("details", details);
            } else {
                throw new ApiException(ApiException.BAD_REQUEST, "文件类型无效");
            }
            note.put("id", feed.newId());
            note.put("userId", r.user.id);
            note.put("fileType", fileType);
            note.put("createTime", Feed.now());
            synchronized (store) {
                store.notes.add(note);
            }
            return note;
        });
    }

    /** user's notes merged into contents (both newest first), by createTime. */
    static List<JSONObject> withNotes(Store store, Store.User user, List<JSONObject> contents) {
        List<JSONObject> list = new ArrayList<>(contents);
        synchronized (store) {
            for (JSONObject note : store.notes) {
                if (!user.id.equals(note.getString("userId"))) continue;
                int at = 0;
                while (at < list.size() && list.get(at).getString("createTime").compareTo(note.getString("createTime")) > 0) at++;
                list.add(at, note);
            }
        }
        return list;
    }

    /** A note as DianDiBean reads it: {type "5", url, createTime, note}. */
    static JSONObject item(JSONObject note) {
        JSONObject item = new JSONObject(true);
        item.put("type", "5");
        item.put("url", "");
        item.put("createTime", note.getString("createTime"));
        item.put("note", note);
        return item;
    }
}
