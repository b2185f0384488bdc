/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The Kotlin screens' people and notices area: the daily sign-in GET/POST /sign (the points of the
 * seven days of a round and the rule come from sign.json; Store.signs keeps each user's last day,
 * consecutive days and points).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class PeopleApi {
    private PeopleApi() {
    }

    static void register(BackendServer server) {
        Store store = server.store();
        JSONObject rules = load("sign.json");

        server.route("GET", "/sign", true, r -> {
            synchronized (store) {
                return sign(rules, store.signs.get(r.user.id));
            }
        });

        // Today's sign-in: the streak goes on from yesterday, else starts again at day one.
        server.route("POST", "/sign", true, r -> {
            synchronized (store) {
                JSONObject mine = store.signs.computeIfAbsent(r.user.id, k -> new JSONObject());
                LocalDate today = LocalDate.now();
                String last = mine.getString("last");
                if (today.toString().equals(last)) throw new ApiException(ApiException.BAD_REQUEST, "今天已经签过到了");
                int days = today.minusDays(1).toString().equals(last) ? mine.getIntValue("days") + 1 : 1;
                JSONArray nums = rules.getJSONArray("integralNums");
                mine.put("last", today.toString());
                mine.put("days", days);
                mine.put("points", mine.getIntValue("points") + nums.getIntValue((days - 1) % nums.size()));
                return sign(rules, mine);
            }
        });
    }

    /** SignBean: the round's points, the rule, my points, signed today (1/0), consecutive days. */
    private static JSONObject sign(JSONObject rules, JSONObject mine) {
        JSONObject o = new JSONObject(true);
        o.put("integralNums", rules.getJSONArray("integralNums"));
        o.put("ruleText", rules.getString("ruleText"));
        String last = mine == null ? null : mine.getString("last");
        LocalDate today = LocalDate.now();
        boolean signed = today.toString().equals(last);
        boolean going = signed || today.minusDays(1).toString().equals(last);
        o.put("userIntegralNum", mine == null ? 0 : mine.getIntValue("points"));
        o.put("userIsSign", signed ? 1 : 0);
        o.put("userSignDay", going ? mine.getIntValue("days") : 0);
        return o;
    }

    static JSONObject load(String file) {
        return JSON.parseObject(BackendServer.resource(file));
    }
}
