/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * Content paths: the recommended pager /content/page, like and collect (POST adds, DELETE removes,
 * param id), comments (/content/comment, replies /comment, /comment/like), delete and complete a
 * content, its QR text (/evaluate/createQRCode), reports (/user/addReport) and feedback (/user/feedback).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ContentApi {
    private ContentApi() {
    }

    static void register(BackendServer server) {
        Feed feed = server.feed();

        // The player's recommended source: every content at depth 2, the first the players ask
        // (after the one it was opened on); deeper levels are empty, which ends the player's paging.
        server.route("GET", "/content/page", false, r -> {
            List<JSONObject> all = r.intParam("depth", 2) > 2 ? List.of() : feed.contents(c -> Feed.fileType(r, c));
            return feed.contentPage(r, all, "contents", r.user);
        });

        for (String method : new String[]{"POST", "DELETE"}) {
            boolean on = method.equals("POST");
            server.route(method, "/content/like", true, r -> {
                feed.mark(feed.likes, r.user, Feed.CONTENT + feed.content(r.param("id")).getString("id"), on);
                return null;
            });
            server.route(method, "/content/collect", true, r -> {
                feed.mark(feed.collects, r.user, Feed.CONTENT + feed.content(r.param("id")).getString("id"), on);
                return null;
            });
            server.route(method, "/comment/like", true, r -> {
                feed.mark(feed.likes, r.user, Feed.COMMENT + comment(feed, r.param("id")).getString("id"), on);
                return null;
            });
        }

        // A content's comments, newest first: {hasNextPage, comments}.
        server.route("GET", "/content/comment", false, r -> {
            String subject = Feed.CONTENT + feed.content(r.param("id")).getString("id");
            return comments(feed, r, c -> subject.equals(c.getString("subject")) && c.getString("parentId") == null);
        });

        // Params id, content and reminds[] ("id1,id2," of the @-mentioned users).
        server.route("POST", "/content/comment", true, r -> {
            String subject = Feed.CONTENT + feed.content(r.param("id")).getString("id");
            return feed.comment(feed.addComment(r.user, subject, null, text(r), reminds(r)), r.user);
        });

        // The replies of comment id, newest first.
        server.route("GET", "/comment", false, r -> {
            String id = comment(feed, r.param("id")).getString("id");
            return comments(feed, r, c -> id.equals(c.getString("parentId")));
        });

        // A reply to comment id; a reply to a reply joins the same thread. Answers the new reply.
        server.route("POST", "/comment", true, r -> {
            JSONObject parent = comment(feed, r.param("id"));
            if (parent.getString("parentId") != null) parent = comment(feed, parent.getString("parentId"));
            return feed.comment(feed.addComment(r.user, parent.getString("subject"), parent.getString("id"), text(r), reminds(r)), r.user);
        });

        // Only the author may delete a content or mark it complete.
        server.route("DELETE", "/content/*", true, r -> {
            JSONObject c = own(feed, r, r.tail);
            synchronized (feed.store) {
                feed.store.contents.remove(c.getString("id"));
            }
            return null;
        });

        server.route("POST", "/content/complete", true, r -> {
            own(feed, r, r.param("id")).put("complete", true);
            return null;
        });

        // The text of a content's QR image (ShareCodeActivity), in the "?contentId=<id>" form the
        // main screen's scanner opens.
        server.route("GET", "/evaluate/createQRCode", false, r ->
                "tower://content?contentId=" + feed.content(r.param("contentId")).getString("id"));

        // type "1" with aimId a content (or a user), content the reason.
        server.route("POST", "/user/addReport", true, r -> {
            JSONObject report = new JSONObject(true);
            report.put("userId", r.user.id);
            report.put("type", r.param("type"));
            report.put("aimId", r.require("aimId", "缺少举报对象"));
            report.put("content", r.param("content"));
            // the Kotlin report screen's reason, description and uploaded images (JSON body)
            for (String k : new String[]{"reason", "details", "medias"}) if (r.param(k) != null) report.put(k, r.param(k));
            report.put("createTime", Feed.now());
            synchronized (feed) {
                feed.reports.add(report);
            }
            return null;
        });

        // Feedback (CoupleBackInfoActivity): content, the text. Kept with the reports as type "feedback".
        server.route("POST", "/user/feedback", true, r -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("userId", r.user.id);
            feedback.put("type", "feedback");
            feedback.put("content", r.require("content", "请输入反馈内容"));
            feedback.put("createTime", Feed.now());
            synchronized (feed) {
                feed.reports.add(feedback);
            }
            return null;
        });
    }

    static JSONObject comments(Feed feed, Request r, java.util.function.Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (feed) {
            for (JSONObject c : feed.comments.values()) if (filter.test(c)) list.add(0, c);
        }
        return Feed.page(r, list, "comments", c -> feed.comment(c, r.user));
    }

    static String text(Request r) throws ApiException {
        return r.require("content", "请输入评论内容");
    }

    /** The user ids of "reminds[]" ("a,b," or empty). */
    static List<String> reminds(Request r) {
        List<String> ids = new ArrayList<>();
        String value = r.param("reminds[]");
        if (value != null) {
            for (String id : value.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    private static JSONObject comment(Feed feed, String id) throws ApiException {
        JSONObject c = id == null ? null : feed.comments.get(id);
        if (c == null) throw new ApiException(ApiException.NOT_FOUND, "评论不存在");
        return c;
    }

    private static JSONObject own(Feed feed, Request r, String id) throws ApiException {
        JSONObject c = feed.content(id);
        if (!r.user.id.equals(c.getString("userId"))) throw new ApiException(ApiException.BAD_REQUEST, "只能操作自己的内容");
        return c;
    }
}
