/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Circle paths: the posts of the users one follows /circle/friendContents/page, one's friends (mutual
 * follows) /circle/friends, and the notices /circle/{comment,remind,follow,collect,praise}News/page
 * ({hasNextPage, news}); reading a notice list clears its unread count in /circle/newsNum.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CircleApi {
    private CircleApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();
        Store store = server.store();

        server.route("GET", "/circle/friendContents/page", true, r -> feed.contentPage(r,
                feed.contents(c -> r.user.follows.contains(c.getString("userId"))), "contents", r.user));

        // A bare array of {id, txId, nickname, headUrl}.
        server.route("GET", "/circle/friends", true, r -> {
            List<JSONObject> friends = new ArrayList<>();
            for (String id : new ArrayList<>(r.user.follows)) {
                Store.User u = store.user(id);
                if (u != null && u.follows.contains(r.user.id)) friends.add(Feed.brief(u));
            }
            return friends;
        });

        // comment and remind: {id, user, contentId, createTime}; follow: {id, user, createTime};
        // collect and praise: {id, user, aimId, type ("1" content, "2" comment), createTime}.
        for (String kind : new String[]{"comment", "remind", "follow", "collect", "praise"}) {
            server.route("GET", "/circle/" + kind + "News/page", true,
                    r -> Feed.page(r, feed.news(r.user, kind), "news", n -> n));
        }
    }
}
