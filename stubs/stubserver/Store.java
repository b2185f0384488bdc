/*
 * Part of the stand-in for the app's REST backend (no real backend can be had here).
 * All data lives in memory: users, sessions (token -> user), SMS codes, OAuth states, contents.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** An SMS code may be used once, within this time. */
    static final long CODE_TTL_MS = 5 * 60 * 1000;

    public static class User {
        public final String id;
        /** The display id ("塔兮ID"). */
        public final String txId;
        public String phone;
        String passwordHash;
        public String nickname;
        public String headUrl = "";
        /** "0" male, "1" female, anything else unknown. */
        public String sex = "2";
        public String autograph = "";
        public String address;
        /** Profile background: a video url and its cover (furl), or an image in furl only. */
        public String mvUrl, mvFurl;
        public String channel;
        public String qqOpenid, qqNickname, wxOpenid, wxNickname;
        public final Set<String> follows = new HashSet<>();
        /** Unread counters for /circle/newsNum. */
        public final Map<String, Integer> news = new LinkedHashMap<>();

        User(String id, String phone) {
            this.id = id;
            this.txId = "8" + id;
            this.phone = phone;
            this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            for (String k : new String[]{"comment", "remind", "follow", "collect", "praise"}) news.put(k, 0);
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> oauthStates = new HashMap<>();
    /** Contents by id; each holds "userId" and the fields the app's content beans read. */
    public final Map<String, JSONObject> contents = new LinkedHashMap<>();
    private long nextContentId = 1;
    /**
     * Collections ("musters"), oldest first: id, userId, title, details, url, fileId, price, type
     * ("1" show, "2" course), freeNum, createTime and sort (content ids in the owner's order).
     */
    public final List<Map<String, Object>> musters = new ArrayList<>();
    /** Cart entries: id, userId, musterId. */
    public final List<Map<String, Object>> carts = new ArrayList<>();
    /**
     * Orders, oldest first: id, userId, orderStatus ("0" unpaid, "1" paid, "2" cancelled),
     * payAmount, items (musterId, sellerId, title, url, price, type at ordering time), createTime.
     */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Coin ("塔币") balances by user id; a user without an entry has 0. */
    public final Map<String, Integer> coins = new HashMap<>();
    /** Files stored by the upload stand-in (xiaoshipin Utils.uploader), by file id. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** Notes (POST /note): id, userId, fileType ("1" voice, "2" text), details, url, fileId, createTime. */
    public final List<JSONObject> notes = new ArrayList<>();
    /** Templates (POST /template): id, userId, name, type, details [{content, images [{url, fileId}]}], createTime. */
    public final List<JSONObject> templates = new ArrayList<>();
    /** Evaluations (POST /evaluate): id, userId, type ("1" post, "2" collection), aimId, content, score, images, createTime. */
    public final List<JSONObject> evaluates = new ArrayList<>();
    /** IM groups the circle keeps (GroupApi), by groupId: groupId, name, owner, userIds. */
    public final Map<String, JSONObject> groups = new LinkedHashMap<>();
    /** Daily sign-in by user id: last (the day last signed), days (consecutive), points. */
    public final Map<String, JSONObject> signs = new HashMap<>();
    /** Course ratings (POST /muster/evaluation): id, userId, musterId, content, magnitude (2..10), createTime. */
    public final List<JSONObject> evaluations = new ArrayList<>();
    /** Coin withdrawals (POST /coin/withdraw): id, userId, amount, createTime. */
    public final List<JSONObject> withdrawals = new ArrayList<>();
    /** Creators (creation centre) by user id: card (the ID card as submitted), status ("0" not applied, "1" applied). */
    public final Map<String, JSONObject> workers = new HashMap<>();
    /**
     * Prize quiz rounds and PK duels (QuizApi), oldest first: id, userId, kind ("answer"/"duel"),
     * day, problemIds, choices (question id to chosen ids), submitted, right, score, answerTime...
     */
    public final List<JSONObject> quizRounds = new ArrayList<>();
    /** Quiz points ("积分") records, oldest first: id, userId, details, integralNum (+/-), type, createTime. */
    public final List<JSONObject> quizPoints = new ArrayList<>();
    /** Quiz props held: user id to (prop type to count). */
    public final Map<String, Map<Integer, Integer>> quizProps = new HashMap<>();
    /** Quiz invitations: invitee id to {inviterId, day}. */
    public final Map<String, JSONObject> quizInvites = new HashMap<>();
    /** Quiz prizes exchanged, by prize id. */
    public final Map<Long, Integer> quizExchanged = new HashMap<>();
    /**
     * Adverts shown on a post (AdvertApi): id, contentId (the post), aimId (the advertised collection),
     * userId, title, coverUrl, price, type, fileType, state, createTime, updateTime.
     */
    public final List<JSONObject> adverts = new ArrayList<>();

    public synchronized User user(String id) {
        User user = users.get(id);
        if (user != null) return user;
        for (User u : users.values()) if (u.txId.equals(id)) return u;
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public synchronized User userByOpenid(String provider, String openid) {
        for (User u : users.values()) {
            if (openid.equals("qq".equals(provider) ? u.qqOpenid : u.wxOpenid)) return u;
        }
        return null;
    }

    /** The avatar URL a new account gets (BackendServer serves the image). */
    String defaultHeadUrl = "";

    synchronized User createUser(String phone) {
        User user = new User(String.valueOf(nextUserId++), phone);
        user.headUrl = defaultHeadUrl;
        users.put(user.id, user);
        return user;
    }

    synchronized void removeUser(User user) {
        users.remove(user.id);
        sessions.values().removeIf(u -> u == user);
        for (User u : users.values()) u.follows.remove(user.id);
    }

    public synchronized User session(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** Makes a new 6-digit code for phone; it replaces any earlier one. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL_MS)});
        return code;
    }

    /** The code last made for phone and not yet used, or null. */
    public synchronized String smsCode(String phone) {
        String[] entry = smsCodes.get(phone);
        return entry == null ? null : entry[0];
    }

    /** True when code is phone's current code; a matching code is used up. */
    synchronized boolean useSmsCode(String phone, String code) {
        String[] entry = smsCodes.get(phone);
        if (entry == null || !entry[0].equals(code) || Long.parseLong(entry[1]) < System.currentTimeMillis()) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    synchronized String newOauthState(String provider) {
        String state = UUID.randomUUID().toString().replace("-", "");
        oauthStates.put(state, provider);
        return state;
    }

    /** True when state was issued for provider; it can be used once. */
    synchronized boolean useOauthState(String provider, String state) {
        if (state == null || !provider.equals(oauthStates.get(state))) return false;
        oauthStates.remove(state);
        return true;
    }

    public synchronized int fansOf(User user) {
        int n = 0;
        for (User u : users.values()) if (u.follows.contains(user.id)) n++;
        return n;
    }

    /**
     * Adds a content of userId: a copy of json (the fields of /release/content: type, fileType,
     * details, video, images, topics, users, musterId, price, address, set) with a new id, the
     * userId and createTime. Returns the stored object.
     */
    public synchronized JSONObject addContent(String userId, JSONObject json) {
        JSONObject content = new JSONObject(true);
        content.putAll(json);
        content.put("id", String.valueOf(nextContentId++));
        content.put("userId", userId);
        if (content.getString("createTime") == null) {
            content.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        contents.put(content.getString("id"), content);
        return content;
    }

    public synchronized List<JSONObject> contentsOf(String userId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : contents.values()) if (userId.equals(c.getString("userId"))) list.add(c);
        return list;
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Help messages of the mutual-assistance map (MapApi): {id, lat, lon, contentText, userId, createTime}. */
    public final List<JSONObject> helps = new ArrayList<>();
    /** Reservations of a 我能 service (ReserveApi): id, userId, state, contentId, contentUserId, details, coverUrl, price, connectPhone, connectPeople, specificLocation, reservationDate, remark, createTime. */
    public final List<JSONObject> reserves = new ArrayList<>();
    /** Service addresses (ReserveApi): id, userId, connectPeople, connectPhone, area {code, name}, place, isDefault. */
    public final List<JSONObject> addresses = new ArrayList<>();
    /** Birthdays ("yyyy-MM-dd") set on the profile (/user/info), by user id. */
    public final Map<String, String> birthdays = new HashMap<>();
    /** Friend requests, newest first: {id, fromId, toId, state (0 waiting, 1 accepted, 2 refused), createTime}. */
    public final List<JSONObject> friendApplies = new ArrayList<>();
}
