/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The Kotlin screens' message record (message.MessageViewModel): GET /message/list merges the user's
 * notices of every kind (those of /circle/{kind}News/page), newest first, as NotifyMessageBean reads
 * them: {id, event, contentText, type, aimId, eventId, createTime, isRead}; event is the kind's place
 * in KINDS (0 like, 1 collect, 2 comment, 3 @, as the notice screens number them, 4 follow, 5 reserve). The
 * newest n of a kind are unread, n being its count in /circle/newsNum; reading the list clears the
 * counts, as reading a notice list does.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class MessageApi {
    static final List<String> KINDS = Arrays.asList("praise", "collect", "comment", "remind", "follow", "reserve");
    private static final String[] TEXTS = {"赞了你", "收藏了你的作品", "评论了你的作品", "提到了你", "关注了你", "预约了你的服务"};

    private MessageApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        server.route("GET", "/message/list", true, r -> {
            List<JSONObject> list = new ArrayList<>();
            synchronized (feed) {
                for (int k = 0; k < KINDS.size(); k++) {
                    int unread = r.user.news.getOrDefault(KINDS.get(k), 0);
                    List<JSONObject> news = feed.news(r.user, KINDS.get(k));
                    for (int i = 0; i < news.size(); i++) {
                        JSONObject n = news.get(i);
                        JSONObject m = new JSONObject(true);
                        m.put("id", n.get("id"));
                        m.put("event", k);
                        m.put("contentText", n.getJSONObject("user").getString("nickname") + TEXTS[k]);
                        m.put("type", n.get("type"));
                        m.put("aimId", n.containsKey("contentId") ? n.get("contentId") : n.get("aimId"));
                        m.put("eventId", n.containsKey("eventId") ? n.get("eventId") : n.get("id"));
                        m.put("createTime", n.getString("createTime"));
                        m.put("isRead", i < unread ? 0 : 1);
                        list.add(m);
                    }
                }
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
            return list;
        });
    }
}
