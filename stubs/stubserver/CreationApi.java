/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The creation centre of the Kotlin screens: my creator state GET /worker ({status, card}), my ID
 * card POST /worker/card (JSON of com.branetra.creation.CardBean; name and an 18-character idNum
 * needed) and the application POST /worker/apply (after the card). Nothing verifies the card here.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

final class CreationApi {
    private CreationApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();

        server.route("GET", "/worker", true, r -> {
            synchronized (store) {
                JSONObject w = store.workers.get(r.user.id);
                JSONObject o = new JSONObject(true);
                o.put("status", w == null ? "0" : w.getString("status"));
                o.put("card", w == null ? null : w.get("card"));
                return o;
            }
        });

        server.route("POST", "/worker/card", true, r -> {
            JSONObject card = JSON.parseObject(r.body);
            if (TopicApi.blank(card.getString("name"))) throw new ApiException(ApiException.BAD_REQUEST, "请输入姓名");
            String idNum = card.getString("idNum");
            if (idNum == null || !idNum.trim().matches("\\d{17}[\\dXx]")) throw new ApiException(ApiException.BAD_REQUEST, "请输入正确的身份证号");
            synchronized (store) {
                JSONObject w = store.workers.computeIfAbsent(r.user.id, k -> new JSONObject(true));
                w.putIfAbsent("status", "0");
                w.put("card", card);
            }
            return null;
        });

        server.route("POST", "/worker/apply", true, r -> {
            synchronized (store) {
                JSONObject w = store.workers.get(r.user.id);
                if (w == null || w.get("card") == null) throw new ApiException(ApiException.BAD_REQUEST, "请先完成实名认证");
                w.put("status", "1");
            }
            return null;
        });
    }
}
