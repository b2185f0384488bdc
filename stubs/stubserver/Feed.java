/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * The feed's data next to Store's users and contents: likes, collects, comments, topics and their
 * follows, blacklists, rewards, reports and the notices they raise. Also the JSON the screens read
 * for a user, a content, a comment and a topic (the field names of com.dalvanix.tower.bean), and the
 * paging every list uses ({hasNextPage, <key>: [...]}, pageNum from 1).
 * Classifications (talent categories) and the top-level topics come from feed.json next to this class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public class Feed {
    /** Keys of likes and collects: "c" + content id, "m" + comment id, "t" + topic id. */
    static final String CONTENT = "c", COMMENT = "m", TOPIC = "t";

    final Store store;
    /** The personal labels (/label), shown in user objects. */
    InterestApi labels;
    /** Classifications by id ({id, name, url}); they are the talent categories too. */
    final Map<String, JSONObject> classifications = new LinkedHashMap<>();
    /** Topics by id: {id, name, parentId, userId}; the top-level ones have no parentId. */
    final Map<String, JSONObject> topics = new LinkedHashMap<>();
    /** Comments by id: {id, subject ("c"/"t" + id), parentId, userId, content, reminds, createTime}. */
    final Map<String, JSONObject> comments = new LinkedHashMap<>();
    /** What each user liked / collected / follows among topics, by user id, in the order done. */
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, Set<String>> collects = new HashMap<>();
    final Map<String, Set<String>> topicFollows = new HashMap<>();
    /** Each user's blacklist: blackId -> blocked user id. */
    final Map<String, Map<String, String>> blacklists = new HashMap<>();
    /** {userId, aimId, amount, createTime} */
    final List<JSONObject> rewards = new ArrayList<>();
    /** {userId, type, aimId, content, createTime}; feedback has type "feedback" and no aimId. */
    final List<JSONObject> reports = new ArrayList<>();
    /** Notices by user id + ":" + kind (comment, remind, follow, collect, praise), newest first. */
    private final Map<String, List<JSONObject>> news = new HashMap<>();
    private long nextId = 1;

    Feed(Store store) {
        this.store = store;
        JSONObject data = JSON.parseObject(BackendServer.resource("feed.json"));
        for (Object o : data.getJSONArray("classifications")) {
            classifications.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("topics")) topics.put(((JSONObject) o).getString("id"), (JSONObject) o);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- data a test may seed directly ----

    /** A topic under parentId (null for a top-level one) made by userId (may be null). */
    public synchronized JSONObject addTopic(String name, String parentId, String userId) {
        for (JSONObject t : topics.values()) {
            if (t.getString("name").equals(name) && String.valueOf(parentId).equals(String.valueOf(t.getString("parentId")))) {
                return t;
            }
        }
        JSONObject topic = new JSONObject(true);
        topic.put("id", String.valueOf(1000 + nextId++));
        topic.put("name", name);
        topic.put("parentId", parentId);
        topic.put("userId", userId);
        topics.put(topic.getString("id"), topic);
        return topic;
    }

    /**
     * A comment by user on subject ("c" + content id or "t" + topic id), or a reply when parentId is
     * set (subject is then the parent's). reminds are the @-mentioned user ids. Raises the notices.
     */
    public synchronized JSONObject addComment(Store.User user, String subject, String parentId, String text, List<String> reminds) {
        JSONObject comment = new JSONObject(true);
        comment.put("id", newId());
        comment.put("subject", subject);
        comment.put("parentId", parentId);
        comment.put("userId", user.id);
        comment.put("content", text);
        comment.put("reminds", reminds);
        comment.put("createTime", now());
        comments.put(comment.getString("id"), comment);
        String contentId = subject.startsWith(CONTENT) ? subject.substring(1) : null;
        String to = parentId != null ? comments.get(parentId).getString("userId") : ownerOf(subject);
        JSONObject notice = new JSONObject(true);
        notice.put("contentId", contentId);
        notice.put("commentId", comment.getString("id"));
        notify(to, user, "comment", notice);
        for (String id : reminds) {
            notice = new JSONObject(true);
            notice.put("contentId", contentId);
            notice.put("commentId", comment.getString("id"));
            notify(id, user, "remind", notice);
        }
        return comment;
    }

    /**
     * Adds (on) or removes a like / collect of key ("c"/"m"/"t" + id) by user; a new one on a
     * content or comment raises a notice (type "1" content, "2" comment; aimId the content id).
     */
    synchronized void mark(Map<String, Set<String>> marks, Store.User user, String key, boolean on) {
        Set<String> set = marks.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if (!on) {
            set.remove(key);
            return;
        }
        if (!set.add(key)) return;
        JSONObject notice = new JSONObject(true);
        String kind = marks == collects ? "collect" : "praise";
        if (key.startsWith(COMMENT)) {
            JSONObject comment = comments.get(key.substring(1));
            notice.put("type", "2");
            notice.put("commentId", comment.getString("id"));
            // A liked comment points at the content it was written on, so the notice opens that.
            notice.put("aimId", comment.getString("subject").substring(1));
            notify(comment.getString("userId"), user, kind, notice);
        } else if (key.startsWith(CONTENT)) {
            // Topic likes raise no notice: the notice screens open contents only.
            notice.put("type", "1");
            notice.put("aimId", key.substring(1));
            notify(ownerOf(key), user, kind, notice);
        }
    }

    synchronized int count(Map<String, Set<String>> marks, String key) {
        int n = 0;
        for (Set<String> set : marks.values()) if (set.contains(key)) n++;
        return n;
    }

    synchronized boolean has(Map<String, Set<String>> marks, Store.User user, String key) {
        return user != null && marks.getOrDefault(user.id, Set.of()).contains(key);
    }

    /** The ids user has marked with prefix, most recent first. */
    synchronized List<String> marked(Map<String, Set<String>> marks, Store.User user, String prefix) {
        List<String> ids = new ArrayList<>();
        for (String key : marks.getOrDefault(user.id, Set.of())) if (key.startsWith(prefix)) ids.add(0, key.substring(1));
        return ids;
    }

    /** user likes content id (as POST /content/like does). */
    public void likeContent(Store.User user, String contentId) {
        mark(likes, user, CONTENT + contentId, true);
    }

    /** user collects content id (as POST /content/collect does). */
    public void collectContent(Store.User user, String contentId) {
        mark(collects, user, CONTENT + contentId, true);
    }

    /** The reports and feedback received so far, oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    /** Adds a notice of kind for user id to (not for one's own acts) and counts it unread. */
    synchronized void notify(String to, Store.User from, String kind, JSONObject notice) {
        Store.User user = to == null ? null : store.user(to);
        if (user == null || user == from) return;
        notice.put("id", newId());
        notice.put("user", brief(from));
        notice.put("createTime", now());
        news.computeIfAbsent(user.id + ":" + kind, k -> new ArrayList<>()).add(0, notice);
        user.news.merge(kind, 1, Integer::sum);
    }

    /** user's notices of kind; reading them clears the unread count. */
    synchronized List<JSONObject> news(Store.User user, String kind) {
        user.news.put(kind, 0);
        return new ArrayList<>(news.getOrDefault(user.id + ":" + kind, List.of()));
    }

    private String ownerOf(String key) {
        if (key.startsWith(CONTENT)) {
            JSONObject c = store.contents.get(key.substring(1));
            return c == null ? null : c.getString("userId");
        }
        JSONObject t = topics.get(key.substring(1));
        return t == null ? null : t.getString("userId");
    }

    // ---- queries ----

    /** All contents, newest first, that pass filter. */
    List<JSONObject> contents(Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (store) {
            for (JSONObject c : store.contents.values()) if (filter.test(c)) list.add(c);
        }
        Collections.reverse(list);
        return list;
    }

    JSONObject content(String id) throws ApiException {
        JSONObject c = id == null ? null : store.contents.get(id);
        if (c == null) throw new ApiException(ApiException.NOT_FOUND, "内容不存在");
        return c;
    }

    JSONObject topic(String id) throws ApiException {
        JSONObject t = id == null ? null : topics.get(id);
        if (t == null) throw new ApiException(ApiException.NOT_FOUND, "话题不存在");
        return t;
    }

    /** The topic ids of content c; the release JSON holds ids, or {id, name} objects. */
    static List<String> topicIds(JSONObject c) {
        List<String> ids = new ArrayList<>();
        JSONArray array = c.getJSONArray("topics");
        if (array != null) {
            for (Object o : array) ids.add(o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o));
        }
        return ids;
    }

    /** True when content c is set in classification id (its set.classifys holds the id or the name). */
    boolean classified(JSONObject c, String id) {
        JSONObject set = c.getJSONObject("set");
        JSONArray classifys = set == null ? null : set.getJSONArray("classifys");
        JSONObject cl = classifications.get(id);
        if (classifys == null || cl == null) return false;
        return classifys.contains(id) || classifys.contains(cl.getString("name"));
    }

    int contentNum(String topicId) {
        return contents(c -> topicIds(c).contains(topicId)).size();
    }

    synchronized int commentNum(String subject) {
        int n = 0;
        for (JSONObject m : comments.values()) if (subject.equals(m.getString("subject"))) n++;
        return n;
    }

    static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    // ---- the JSON the app reads ----

    /** id, nickname, headUrl: the user of notices, comments and user lists. */
    static JSONObject brief(Store.User u) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("txId", u.txId);
        o.put("nickname", u.nickname);
        o.put("headUrl", u.headUrl);
        return o;
    }

    /** The author object of contents (VideoInfoBean.UserBean, XCTuijianBean.UserBean). */
    JSONObject user(Store.User u, Store.User viewer) {
        JSONObject o = brief(u);
        o.put("sex", u.sex);
        o.put("follow", viewer != null && viewer.follows.contains(u.id));
        if (u.mvUrl != null || u.mvFurl != null) {
            JSONObject mv = new JSONObject();
            mv.put("url", u.mvUrl);
            mv.put("furl", u.mvFurl);
            o.put("mv", mv);
        }
        o.put("labels", labels == null ? List.of() : labels.chosen(u.id));
        return o;
    }

    /** A content as VideoInfoBean reads it, with viewer's like/collect and the current counts. */
    JSONObject content(JSONObject c, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        String id = c.getString("id");
        o.put("id", id);
        o.put("fileType", c.getString("fileType"));
        o.put("type", c.getString("type"));
        Store.User author = store.user(c.getString("userId"));
        if (author != null) o.put("user", user(author, viewer));
        if (c.containsKey("video")) o.put("video", c.get("video"));
        o.put("images", c.containsKey("images") ? c.get("images") : List.of());
        List<JSONObject> topicList = new ArrayList<>();
        for (String t : topicIds(c)) {
            JSONObject topic = topics.get(t);
            if (topic != null) topicList.add(idName(topic.getString("id"), topic.getString("name")));
        }
        o.put("topics", topicList);
        o.put("remindUsers", remindUsers(c.getJSONArray("users")));
        for (String k : new String[]{"details", "createTime", "address", "musterId", "price", "templateId"}) {
            o.put(k, c.getString(k));
        }
        o.put("complete", c.getBooleanValue("complete"));
        o.put("like", has(likes, viewer, CONTENT + id));
        o.put("likeNum", count(likes, CONTENT + id));
        o.put("collect", has(collects, viewer, CONTENT + id));
        o.put("collectNum", count(collects, CONTENT + id));
        o.put("commentNum", commentNum(CONTENT + id));
        return o;
    }

    /** A comment as CommentBean reads it; commentTwoNum is its number of replies. */
    synchronized JSONObject comment(JSONObject m, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        String id = m.getString("id");
        o.put("id", id);
        o.put("content", m.getString("content"));
        Store.User author = store.user(m.getString("userId"));
        if (author != null) o.put("user", brief(author));
        o.put("like", has(likes, viewer, COMMENT + id));
        o.put("likeNum", count(likes, COMMENT + id));
        o.put("remindUsers", remindUsers(m.getJSONArray("reminds")));
        int replies = 0;
        for (JSONObject r : comments.values()) if (id.equals(r.getString("parentId"))) replies++;
        o.put("commentTwoNum", String.valueOf(replies));
        o.put("createTime", m.getString("createTime"));
        return o;
    }

    /** A topic: id, name, contentNum (joinNum the same), follow, like, likeNum, commentNum. */
    JSONObject topic(JSONObject t, Store.User viewer) {
        String id = t.getString("id");
        JSONObject o = idName(id, t.getString("name"));
        int n = contentNum(id);
        o.put("contentNum", n);
        o.put("joinNum", n);
        o.put("follow", has(topicFollows, viewer, TOPIC + id));
        o.put("like", has(likes, viewer, TOPIC + id));
        o.put("likeNum", count(likes, TOPIC + id));
        o.put("commentNum", commentNum(TOPIC + id));
        return o;
    }

    private List<JSONObject> remindUsers(JSONArray ids) {
        List<JSONObject> list = new ArrayList<>();
        if (ids == null) return list;
        for (Object id : ids) {
            Store.User u = store.user(String.valueOf(id));
            if (u == null) continue;
            JSONObject o = idName(u.id, null);
            o.put("nickname", u.nickname);
            list.add(o);
        }
        return list;
    }

    private static JSONObject idName(String id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        if (name != null) o.put("name", name);
        return o;
    }

    // ---- paging ----

    /** Page pageNum (from 1; blank = 1) of pageSize (blank = all) of all as {hasNextPage, key: [view]}. */
    static <T> JSONObject page(Request r, List<T> all, String key, Function<T, Object> view) {
        List<Object> list = new ArrayList<>();
        int size = Math.max(1, r.intParam("pageSize", Integer.MAX_VALUE));
        long from = (long) (Math.max(1, r.intParam("pageNum", 1)) - 1) * size;
        long to = Math.min(all.size(), from + size);
        for (long i = from; i < to; i++) list.add(view.apply(all.get((int) i)));
        JSONObject data = new JSONObject(true);
        data.put("hasNextPage", to < all.size());
        data.put(key, list);
        return data;
    }

    /**
     * A page of contents (newest first) as the pagers read it: when the id of the content a pager
     * was opened on is among them, the page counts from the one after it; else a non-blank date
     * keeps the contents no newer than it.
     */
    JSONObject contentPage(Request r, List<JSONObject> all, String key, Store.User viewer) {
        List<JSONObject> list = all;
        String anchor = r.param("id");
        String date = r.param("date");
        int at = -1;
        for (int i = 0; anchor != null && i < all.size(); i++) if (anchor.equals(all.get(i).getString("id"))) at = i;
        if (at >= 0) {
            list = all.subList(at + 1, all.size());
        } else if (date != null && !date.trim().isEmpty()) {
            list = new ArrayList<>();
            for (JSONObject c : all) if (c.getString("createTime").compareTo(date.trim()) <= 0) list.add(c);
        }
        return page(r, list, key, c -> content(c, viewer));
    }

    /** A fileType param (1 video, 2 images), when given, keeps only contents of that kind. */
    static boolean fileType(Request r, JSONObject c) {
        String type = r.param("fileType");
        return type == null || type.isEmpty() || type.equals(c.getString("fileType"));
    }
}
