/*
 * Stand-in for the messaging SDK's server side on the broker (com.message.sdk MQTTConstants
 * topics): registers devices, answers each request by its msgId ({"msgType":"response",
 * "status":200,...}), routes 1:1 and group IM, keeps the groups in memory, and relays the call and
 * conference signalling between the users' devices. Everything is lost when the broker stops.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class MessageRouter extends AbstractInterceptHandler {
    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int OFFLINE = 480;
    /** What MQTTConnection.registerDevice takes for a client id that is not the connection's own. */
    static final int INVALID_CLIENT_ID = 431;

    /** No TURN or SIP server runs here; replies name this host, where the media stand-ins look. */
    static final String MEDIA_HOST = "127.0.0.1";
    static final String TURN_USER = "message";
    static final String TURN_PASSWORD = "message";
    static final int SIP_PORT = 5060;
    static final int SIP_WS_PORT = 5066;

    private final Broker broker;
    /** userId -> (clientId -> device type "a"/"h"/"x"), from register. */
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    /** IM for users with no device online, handed over at their next register. */
    private final Map<String, List<String>> pending = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Conference> conferences = new HashMap<>();

    static final class Group {
        final String id;
        String title;
        final String owner;
        final Set<String> users = new LinkedHashSet<>();

        Group(String id, String title, String owner) {
            this.id = id;
            this.title = title;
            this.owner = owner;
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject(true);
            json.put("_id", id);
            json.put("title", title);
            json.put("owner", owner);
            json.put("users", new JSONArray(new ArrayList<Object>(users)));
            return json;
        }
    }

    static final class Conference {
        final String id;
        final String callId;
        final String sponsor;
        final String topic;
        final String callType;
        /** username -> uuid of the device in the conference ("" until known). */
        final Map<String, String> members = new LinkedHashMap<>();

        Conference(String id, String callId, String sponsor, String topic, String callType) {
            this.id = id;
            this.callId = callId;
            this.sponsor = sponsor;
            this.topic = topic;
            this.callType = callType;
        }
    }

    MessageRouter(Broker broker) {
        this.broker = broker;
    }

    @Override
    public String getID() {
        return "stubserver-message-router";
    }

    @Override
    public Class<?>[] getInterceptedMessageTypes() {
        return new Class<?>[]{InterceptPublishMessage.class};
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onPublish(InterceptPublishMessage message) {
        String topic = message.getTopicName();
        if (topic.startsWith(Broker.INBOX) || !topic.startsWith("/message/")) {
            return;
        }
        String body = message.getPayload().toString(StandardCharsets.UTF_8);
        String clientId = message.getClientID();
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            System.out.println("MQTT " + topic + " from " + clientId + ": not JSON");
            return;
        }
        synchronized (this) {
            int status;
            try {
                status = route(topic, clientId, message.getUsername(), body, json);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = reply(clientId, json, 500, "server error", null);
            }
            System.out.println("MQTT " + topic + " from " + clientId + " -> " + status);
        }
    }

    /** body: the request as published, handed on unchanged where the server adds nothing. */
    private int route(String topic, String clientId, String login, String body, JSONObject json) {
        if (topic.equals("/message/voip/register")) {
            return register(clientId, login, json);
        }
        String user = userOf(clientId);
        if (user == null) {
            return reply(clientId, json, FORBIDDEN, "device not registered", null);
        }
        switch (topic) {
            case "/message/im/send":
                return "group".equals(content(json).getString("sendType"))
                        ? groupMessage(clientId, user, json) : personalMessage(clientId, body, json);
            case "/message/im/group":
                return groupAction(clientId, user, json);
            case "/message/voip/call":
                return call(clientId, user, body, json);
            case "/message/voip/join":
                // The callee's join is answered like the call, with the TURN server (ReceiveTask).
                return relay(clientId, body, json, turn());
            case "/message/voip/incall":
            case "/message/voip/process":
            case "/message/voip/bye":
            case "/message/voip/send":
                return relay(clientId, body, json, null);
            case "/message/voip/conf/send":
                return conference(clientId, user, json);
            case "/message/voip/conf/add2Conf":
                return addToConference(clientId, user, json);
            case "/message/voip/conf/reject":
                return rejectConference(clientId, user, body, json);
            default:
                return reply(clientId, json, NOT_FOUND, "unknown topic " + topic, null);
        }
    }

    // ---- devices

    /** login: the MQTT user name, "appCode/userId" (MQTTConnection.setConnectionOptions). */
    private int register(String clientId, String login, JSONObject json) {
        String user = json.getString("username");
        String uuid = json.getString("uuid");
        if (isEmpty(user) || !clientId.equals(uuid)) {
            return reply(clientId, json, INVALID_CLIENT_ID, "invalid client id", null);
        }
        if (login == null || !login.endsWith("/" + user)) {
            return reply(clientId, json, FORBIDDEN, "user does not match the login", null);
        }
        // A device serves one user: the previous user of this device (cleanClinetId) is let go.
        String old = json.getString("cleanClinetId");
        for (Map<String, String> own : devices.values()) {
            own.remove(clientId);
            if (!isEmpty(old)) {
                own.remove(old);
            }
        }
        devices.computeIfAbsent(user, k -> new LinkedHashMap<>()).put(clientId, json.getString("type"));
        int status = reply(clientId, json, OK, null, null);
        List<String> waiting = pending.remove(user);
        if (waiting != null) {
            for (String message : waiting) {
                broker.deliver(clientId, message);
            }
        }
        return status;
    }

    private String userOf(String clientId) {
        for (Map.Entry<String, Map<String, String>> entry : devices.entrySet()) {
            if (entry.getValue().containsKey(clientId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The user's devices that are connected now, less the one given. */
    private List<String> onlineDevices(String user, String except) {
        List<String> online = new ArrayList<>();
        Map<String, String> own = devices.get(user);
        if (own == null) {
            return online;
        }
        Set<String> connected = broker.connectedClients();
        for (String clientId : own.keySet()) {
            if (!clientId.equals(except) && connected.contains(clientId)) {
                online.add(clientId);
            }
        }
        return online;
    }

    /** Delivers to every online device of user (not the sending one); keep: hold it while none is. */
    private int deliverToUser(String user, String message, String except, boolean keep) {
        List<String> online = onlineDevices(user, except);
        for (String clientId : online) {
            broker.deliver(clientId, message);
        }
        if (online.isEmpty() && keep) {
            pending.computeIfAbsent(user, k -> new ArrayList<>()).add(message);
        }
        return online.size();
    }

    // ---- IM

    private int personalMessage(String clientId, String body, JSONObject json) {
        String to = json.getString("toU");
        if (isEmpty(to)) {
            return reply(clientId, json, BAD_REQUEST, "no receiver", null);
        }
        deliverToUser(to, body, clientId, true);
        return reply(clientId, json, OK, null, null);
    }

    private int groupMessage(String clientId, String user, JSONObject json) {
        Group group = groups.get(content(json).getString("groupId"));
        if (group == null) {
            return reply(clientId, json, NOT_FOUND, "group not found", null);
        }
        if (!group.users.contains(user)) {
            return reply(clientId, json, FORBIDDEN, "not a member of the group", null);
        }
        // The receivers take toUsers as the group's members: the server's list is the true one.
        json.put("toUsers", new JSONArray(new ArrayList<Object>(group.users)));
        String message = json.toJSONString();
        for (String member : group.users) {
            if (!member.equals(user)) {
                deliverToUser(member, message, clientId, true);
            }
        }
        return reply(clientId, json, OK, null, null);
    }

    private int groupAction(String clientId, String user, JSONObject json) {
        JSONObject content = content(json);
        if (content.containsKey("createAndSave")) {
            return createGroup(clientId, user, json, content);
        }
        if (content.containsKey("query")) {
            JSONObject query = content.getJSONObject("query");
            String member = query == null || isEmpty(query.getString("username")) ? user : query.getString("username");
            JSONArray result = new JSONArray();
            for (Group group : groups.values()) {
                if (group.users.contains(member)) {
                    result.add(group.toJson());
                }
            }
            return reply(clientId, json, OK, null, result);
        }
        Group group = groups.get(content.getString("groupId"));
        if (group == null) {
            return reply(clientId, json, NOT_FOUND, "group not found", null);
        }
        if (!group.users.contains(user)) {
            return reply(clientId, json, FORBIDDEN, "not a member of the group", null);
        }
        Set<String> told = new LinkedHashSet<>(group.users);
        if (content.containsKey("remove")) {
            if (!user.equals(group.owner)) {
                return reply(clientId, json, FORBIDDEN, "only the owner removes the group", null);
            }
            groups.remove(group.id);
        } else if (content.containsKey("update")) {
            JSONObject update = content.getJSONObject("update");
            JSONArray add = update.getJSONArray("addUsers");
            JSONArray remove = update.getJSONArray("removeUsers");
            if (add != null) {
                for (int i = 0; i < add.size(); i++) {
                    group.users.add(add.getString(i));
                }
            } else if (remove != null) {
                for (int i = 0; i < remove.size(); i++) {
                    String member = remove.getString(i);
                    if (!member.equals(user) && !user.equals(group.owner)) {
                        return reply(clientId, json, FORBIDDEN, "only the owner removes members", null);
                    }
                }
                for (int i = 0; i < remove.size(); i++) {
                    group.users.remove(remove.getString(i));
                }
                if (group.users.isEmpty()) {
                    groups.remove(group.id);
                }
            }
            if (!isEmpty(update.getString("title"))) {
                group.title = update.getString("title");
            }
        } else {
            return reply(clientId, json, BAD_REQUEST, "unknown group action", null);
        }
        told.addAll(group.users);
        content.put("owner", group.owner);
        json.put("toUsers", new JSONArray(new ArrayList<Object>(group.users)));
        String message = json.toJSONString();
        for (String member : told) {
            deliverToUser(member, message, clientId, true);
        }
        return reply(clientId, json, OK, null, group.toJson());
    }

    private int createGroup(String clientId, String user, JSONObject json, JSONObject content) {
        JSONObject create = content.getJSONObject("createAndSave");
        JSONArray users = create == null ? null : create.getJSONArray("users");
        if (users == null || users.isEmpty()) {
            return reply(clientId, json, BAD_REQUEST, "a group needs members", null);
        }
        Group group = new Group(newId(), create.getString("title"), user);
        group.users.add(user);
        for (int i = 0; i < users.size(); i++) {
            group.users.add(users.getString(i));
        }
        groups.put(group.id, group);
        create.put("users", new JSONArray(new ArrayList<Object>(group.users)));
        content.put("groupId", group.id);
        content.put("owner", user);
        json.put("toUsers", new JSONArray(new ArrayList<Object>(group.users)));
        String message = json.toJSONString();
        for (String member : group.users) {
            deliverToUser(member, message, clientId, true);
        }
        return reply(clientId, json, OK, null, group.toJson());
    }

    // ---- calls

    private int call(String clientId, String user, String body, JSONObject json) {
        String callee = json.getString("toU");
        if (isEmpty(callee) || callee.equals(user)) {
            return reply(clientId, json, BAD_REQUEST, "no callee", null);
        }
        List<String> online = onlineDevices(callee, null);
        JSONObject result = turn();
        JSONArray deviceList = new JSONArray();
        result.put("devices", deviceList);
        if (online.isEmpty()) {
            // The SDK takes "callee offline" as the callee's bye with end reason 9.
            int status = reply(clientId, json, OK, null, result);
            broker.deliver(clientId, offlineBye(json, callee, user));
            return status;
        }
        for (String device : online) {
            broker.deliver(device, body);
            JSONObject info = new JSONObject(true);
            info.put("type", devices.get(callee).get(device));
            info.put("uuid", device);
            info.put("online", 1);
            deviceList.add(info);
        }
        return reply(clientId, json, OK, null, result);
    }

    /** The TURN server of a call (CallReponse's result). */
    private static JSONObject turn() {
        JSONObject result = new JSONObject(true);
        result.put("t_ip", MEDIA_HOST);
        result.put("t_user", TURN_USER);
        result.put("t_pwd", TURN_PASSWORD);
        return result;
    }

    /** The bye (end reason 9, offline) the server sends the caller for a callee with no device online. */
    private static String offlineBye(JSONObject call, String callee, String caller) {
        JSONObject content = new JSONObject(true);
        content.put("signal", "sendBye");
        content.put("callId", call.getString("callId"));
        content.put("fromUserName", callee);
        content.put("fromUUID", "");
        content.put("mode", "mode_voip");
        content.put("toUserName", caller);
        content.put("endReason", 9);
        content.put("createTime", System.currentTimeMillis());
        JSONObject bye = new JSONObject(true);
        bye.put("frU", callee);
        bye.put("toU", caller);
        bye.put("callId", call.getString("callId"));
        bye.put("content", content);
        return bye.toJSONString();
    }

    /**
     * join, joinRes, incall, sdp/candidate, bye and update: to device toD, else to every device of
     * toU; result: what the reply carries when delivered.
     */
    private int relay(String clientId, String body, JSONObject json, Object result) {
        String to = json.getString("toU");
        String device = json.getString("toD");
        int delivered;
        if (!isEmpty(device)) {
            Map<String, String> own = devices.get(to);
            delivered = 0;
            if (own != null && own.containsKey(device) && broker.connectedClients().contains(device)) {
                broker.deliver(device, body);
                delivered = 1;
            }
        } else {
            delivered = deliverToUser(to, body, clientId, false);
        }
        return delivered > 0 ? reply(clientId, json, OK, null, result)
                : reply(clientId, json, OFFLINE, "peer offline", null);
    }

    // ---- conferences (SIP media is a stand-in; this carries the invitations)

    private int conference(String clientId, String user, JSONObject json) {
        JSONArray invited = json.getJSONArray("toUserNames");
        if (invited == null || invited.isEmpty()) {
            return reply(clientId, json, BAD_REQUEST, "nobody invited", null);
        }
        Conference conference = new Conference(newId(), json.getString("callId"), user,
                json.getString("topic"), json.getString("callType"));
        conference.members.put(user, clientId);
        for (int i = 0; i < invited.size(); i++) {
            conference.members.putIfAbsent(invited.getString(i), "");
        }
        conferences.put(conference.id, conference);
        for (String member : conference.members.keySet()) {
            if (!member.equals(user)) {
                invite(conference, member);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("confId", conference.id);
        result.put("SIPServer", sipServer());
        return reply(clientId, json, OK, null, result);
    }

    private int addToConference(String clientId, String user, JSONObject json) {
        Conference conference = conferences.get(json.getString("confId"));
        if (conference == null) {
            return reply(clientId, json, NOT_FOUND, "conference not found", null);
        }
        JSONArray added = json.getJSONArray("toUserNames");
        JSONArray failed = new JSONArray();
        JSONArray joined = new JSONArray();
        List<String> before = new ArrayList<>(conference.members.keySet());
        if (added != null) {
            for (int i = 0; i < added.size(); i++) {
                String member = added.getString(i);
                if (conference.members.containsKey(member)) {
                    continue;
                }
                conference.members.put(member, "");
                if (invite(conference, member) == 0) {
                    conference.members.remove(member);
                    failed.add(member);
                } else {
                    joined.add(member);
                }
            }
        }
        if (!joined.isEmpty()) {
            JSONObject content = confContent(conference, "add2conf", user);
            content.put("addedUsers", joined);
            for (String member : before) {
                if (!member.equals(user)) {
                    deliverToUser(member, envelope(conference, user, member, content), clientId, false);
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("failedNums", failed);
        return reply(clientId, json, OK, null, result);
    }

    private int rejectConference(String clientId, String user, String body, JSONObject json) {
        JSONObject content = content(json);
        Conference conference = conferences.get(content.getString("confId"));
        if (conference == null) {
            return reply(clientId, json, NOT_FOUND, "conference not found", null);
        }
        conference.members.remove(user);
        for (String member : conference.members.keySet()) {
            deliverToUser(member, body, clientId, false);
        }
        if (conference.members.size() < 2) {
            conferences.remove(conference.id);
        }
        return reply(clientId, json, OK, null, null);
    }

    /** Sends the invitation (signal sendconf) to the member's online devices; returns how many. */
    private int invite(Conference conference, String member) {
        JSONObject content = confContent(conference, "sendconf", conference.sponsor);
        content.put("topic", conference.topic);
        content.put("callId", conference.callId);
        content.put("callType", conference.callType);
        content.put("sponsor", conference.sponsor);
        JSONObject server = new JSONObject(true);
        server.put("SIPServer", sipServer());
        content.put("serverAndPort", server);
        return deliverToUser(member, envelope(conference, conference.sponsor, member, content), null, false);
    }

    private JSONObject confContent(Conference conference, String signal, String from) {
        JSONObject content = new JSONObject(true);
        content.put("mode", "mode_conf");
        content.put("signal", signal);
        content.put("confId", conference.id);
        content.put("from", from);
        JSONArray members = new JSONArray();
        for (Map.Entry<String, String> entry : conference.members.entrySet()) {
            JSONObject member = new JSONObject(true);
            member.put("username", entry.getKey());
            member.put("uuid", entry.getValue());
            members.add(member);
        }
        content.put("conventioneer", members);
        content.put("createTime", System.currentTimeMillis());
        return content;
    }

    private static String envelope(Conference conference, String from, String to, JSONObject content) {
        JSONObject json = new JSONObject(true);
        json.put("frU", from);
        json.put("toU", to);
        json.put("callId", conference.callId);
        json.put("content", content);
        return json.toJSONString();
    }

    private static JSONObject sipServer() {
        JSONObject sip = new JSONObject(true);
        sip.put("ip", MEDIA_HOST);
        sip.put("port", SIP_PORT);
        sip.put("w_port", SIP_WS_PORT);
        return sip;
    }

    // ---- replies

    /** The reply MsgManager matches by msgId: status, and result (error text when not 200). */
    private int reply(String clientId, JSONObject request, int status, String error, Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("msgType", "response");
        reply.put("msgId", request.getString("msgId"));
        reply.put("status", status);
        if (request.containsKey("callId")) {
            reply.put("callId", request.getString("callId"));
        }
        if (status != OK) {
            reply.put("result", error);
        } else if (result != null) {
            reply.put("result", result);
        }
        broker.deliver(clientId, reply.toJSONString());
        return status;
    }

    private static JSONObject content(JSONObject json) {
        JSONObject content = json.getJSONObject("content");
        return content == null ? new JSONObject() : content;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The groups the server holds now (copies), for checks. */
    public synchronized List<JSONObject> groups() {
        List<JSONObject> list = new ArrayList<>();
        for (Group group : groups.values()) {
            list.add(group.toJson());
        }
        return list;
    }
}
