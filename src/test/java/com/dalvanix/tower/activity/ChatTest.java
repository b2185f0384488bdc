/*
 * Runs the app's chat end to end under Robolectric against the shared test servers. logIn brings
 * up MainActivity so the SDK connects as me, then connects and registers a bare Paho client as the
 * peer, whose incoming messages are parsed into received. Tests drive chat screens
 * (TowerChatActivity, the map picker, the SDK's own chat and recorder screens), let the peer
 * publish hand-built IM messages, and check three places: what the peer got (heard, got, reply),
 * what ObjectBox stored for this chat (stored), and what the views show. The static helpers
 * connect and register also set up CallTest's peer.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.clickText;
import static com.dalvanix.tower.activity.Ui.idle;
import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.type;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.ShadowRecorder;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.fragment.TaQuanChatFragment;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import q.rorbin.badgeview.QBadgeView;

/**
 * Chat between the app's user (the SDK, logged in through MainActivity) and a peer on a plain
 * Paho client registered with the message router.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowRecorder.class)
public class ChatTest {
    /**
     * Kept for badge, which reads its unread counter, and as the context for chat intents.
     */
    private MainActivity main;
    private String me;
    private String peer;
    /**
     * MD5 of me followed by peer; it is both the msg_id extra passed to TowerChatActivity and the
     * speak_id that stored filters on, so the two must stay in step.
     */
    private String chatId;
    private MqttClient other;
    /**
     * Chat screens opened through openChat; logOut destroys each, and a test that closes one early
     * removes it from the list first.
     */
    private final List<ActivityController<TowerChatActivity>> chats = new ArrayList<>();
    /**
     * Filled from Paho's callback thread while the test thread iterates it; the copy-on-write list
     * lets each loop read a stable snapshot.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void logIn() throws Exception {
        TestServers.freshProcess();
        TestServers.bindMqttService();
        peer = TestServers.logIn("13700000401");
        me = TestServers.logIn("13700000400");
        chatId = MyUtils.encryptMD5(me + peer);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> Connection.getInstance().isConnected()));
        other = connect(UUID.randomUUID().toString(), peer, received);
        // Registers the peer inline with msgId r and then waits through reply, which also requires
        // msgType response. request leaves toU and content null, and fastjson omits them, so only
        // msgId and the registration fields are sent.
        JSONObject register = request("r", null, null);
        register.put("username", peer);
        register.put("uuid", other.getClientId());
        register.put("type", "a");
        other.publish("/message/voip/register", register.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        assertTrue(until(() -> reply("r") != null));
    }

    @After
    public void logOut() throws Exception {
        // Clears any location set through the static setTestLocation, so it does not carry into
        // the next test.
        com.amap.api.location.AMapLocationClient.clearTestLocation();
        Connection.getInstance().unRegister();
        Ui.settle();
        // Each open chat is paused, stopped and destroyed after the connection is gone, so no
        // screen receives late messages.
        for (ActivityController<TowerChatActivity> chat : chats) chat.pause().stop().destroy();
        ObjectBox.get().removeAllObjects();
        if (other.isConnected()) other.disconnect();
        other.close();
    }

    /** A second MQTT client, logged in as user, whose messages go to received. */
    static MqttClient connect(String clientId, String user, List<JSONObject> received) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:" + System.getProperty("tower.mqtt_port"), clientId, new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            // Lost connections are ignored here; tests that drop a connection check the SDK's
            // state directly.
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) {
                received.add(JSON.parseObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("100008/" + user);
        client.connect(options);
        return client;
    }

    /** Registers client's user with the message router, as the SDK does on login, and waits for the answer. */
    static void register(MqttClient client, String user, List<JSONObject> received) throws Exception {
        JSONObject register = new JSONObject();
        register.put("msgId", "r");
        register.put("username", user);
        register.put("uuid", client.getClientId());
        register.put("type", "a");
        client.publish("/message/voip/register", register.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        assertTrue(until(() -> received.stream().anyMatch(json -> "r".equals(json.getString("msgId")))));
    }

    /**
     * Builds the outer envelope only; a null to or content is left out when serialised, and
     * callers add frU themselves.
     */
    private static JSONObject request(String msgId, String to, JSONObject content) {
        JSONObject json = new JSONObject();
        json.put("msgId", msgId);
        json.put("toU", to);
        json.put("content", content);
        return json;
    }

    /**
     * A message counts only if it has this msgId and msgType response, so other messages that
     * reuse the id are ignored; returns null until one arrives.
     */
    private JSONObject reply(String msgId) {
        for (JSONObject json : received) {
            if (msgId.equals(json.getString("msgId")) && "response".equals(json.getString("msgType"))) return json;
        }
        return null;
    }

    /** The peer sends me a text, as the SDK's RequestIMInfo puts it. */
    private void say(String text) throws Exception {
        JSONObject content = new JSONObject();
        content.put("mode", "mode_im");
        content.put("sendType", "p2p");
        content.put("msgType", "txt");
        content.put("sendUser", peer);
        content.put("txt", text);
        JSONObject json = request(UUID.randomUUID().toString(), me, content);
        json.put("frU", peer);
        other.publish("/message/im/send", json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /**
     * Matches content.txt and returns the whole envelope, so callers can read frU. It returns the
     * first match, unlike CallTest's heard, which returns the last.
     */
    private JSONObject heard(String text) {
        for (JSONObject json : received) {
            JSONObject content = json.getJSONObject("content");
            if (content != null && text.equals(content.getString("txt"))) return json;
        }
        return null;
    }

    /**
     * Reads MainActivity's private badge view and the badge library's private number field through
     * reflection; a renamed field becomes an AssertionError rather than a silent pass.
     */
    private int badge() {
        try {
            java.lang.reflect.Field view = MainActivity.class.getDeclaredField("qBadgeView");
        java.lang.reflect.Field number = QBadgeView.class.getDeclaredField("mBadgeNumber");
        view.setAccessible(true);
        number.setAccessible(true);
            return number.getInt(view.get(main));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts ObjectBox rows whose speak_id equals chatId, compared case-sensitively, so other
     * chats' messages are not counted; each call runs a fresh query, so until can poll it.
     */
    private long stored() {
        return ObjectBox.get().boxFor(TowerMessageBean.class).query()
                .equal(TowerMessageBean_.speak_id, chatId, io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().count();
    }

    /**
     * Builds a chat with the peer from the extras the app itself uses, records it for teardown,
     * and idles 300 ms so the chat's loading runs before it is used.
     */
    private TowerChatActivity openChat() throws Exception {
        Intent intent = new Intent(main, TowerChatActivity.class).putExtra("to_user", peer).putExtra("msg_id", chatId);
        chats.add(Robolectric.buildActivity(TowerChatActivity.class, intent).setup());
        idle(300);
        return chats.get(chats.size() - 1).get();
    }

    /** Another device taking over my client id drops my connection; returns that device. */
    private MqttClient dropMyConnection() throws Exception {
        MqttClient intruder = connect(UserInfo.getInstance().getClientIdForUser(me), me, received);
        assertTrue(until(() -> !Connection.getInstance().isConnectedOrConnecting()));
        return intruder;
    }

    /** The content of the first message the peer got of msgType that carries key. */
    private JSONObject got(String msgType, String key) {
        for (JSONObject json : received) {
            JSONObject content = json.getJSONObject("content");
            if (content != null && msgType.equals(content.getString("msgType")) && content.get(key) != null
                    && !content.getString(key).isEmpty()) return content;
        }
        return null;
    }

    /**
     * One event at (0,0) with zero times, recycled after dispatch; press and release are separate
     * calls so callers can wait in between.
     */
    private static void touch(View view, int action) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures and lays out the whole window at 480x1600, so lists and recyclers create their rows
     * and have children to inspect.
     */
    private static void layOut(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 1600);
    }

    /** The peer's device puts a file on the file server (upload order 1001) and gets its id. */
    private static String upload(byte[] data) throws Exception {
        try (java.net.Socket socket = new java.net.Socket("127.0.0.1", Integer.parseInt(System.getProperty("tower.file_port")))) {
            java.io.DataOutputStream out = new java.io.DataOutputStream(socket.getOutputStream());
            // Arrays.copyOf pads the 6 ASCII bytes with 14 zero bytes to reach 20.
            out.write(java.util.Arrays.copyOf("#MSGS#".getBytes(StandardCharsets.US_ASCII), 20));
            out.writeInt(1000);
            out.writeInt(4);
            out.writeInt(1001);
            for (Object[] field : new Object[][]{{1, "voice".getBytes()}, {2, "mp3".getBytes()}, {3, data}}) {
                out.writeInt((Integer) field[0]);
                out.writeInt(((byte[]) field[1]).length);
                out.write((byte[]) field[1]);
            }
            out.writeInt(99);
            out.writeInt(0);
            out.flush();
            return JSON.parseObject(new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("result");
        }
    }

    /** The device's back camera, with the 480p profile the SDK's recorder asks for. */
    private static void aCamera() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_480P,
                        android.media.MediaRecorder.OutputFormat.MPEG_4, android.media.MediaRecorder.VideoEncoder.H264,
                        2000000, 30, 720, 480, android.media.MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
    }

    /** Records with the SDK's recorder the caller just started, holding the button hold ms, and hands its result back. */
    private static void record(android.app.Activity caller, long hold) throws Exception {
        Intent recording = Ui.nextStarted();
        com.message.library.im.ui.VideoRecorderActivity recorder =
                Robolectric.buildActivity(com.message.library.im.ui.VideoRecorderActivity.class, recording).setup().get();
        android.view.SurfaceView surface = recorder.findViewById(com.message.library.R.id.surfaceView);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        View button = recorder.findViewById(com.message.library.R.id.btn_recorder);
        touch(button, android.view.MotionEvent.ACTION_DOWN);
        // A real sleep, so wall-clock time passes between press and release.
        Thread.sleep(hold);
        touch(button, android.view.MotionEvent.ACTION_UP);
        idle(100);
        assertTrue(recorder.isFinishing());
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(recorder);
        org.robolectric.Shadows.shadowOf(caller).receiveResult(recording, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Lists MyUtils.chatCache and returns the first file whose bytes equal data, or null when the
     * folder is missing or nothing matches; every file is read in full.
     */
    private static java.io.File cached(byte[] data) throws Exception {
        java.io.File[] files = new java.io.File(MyUtils.chatCache).listFiles();
        if (files == null) return null;
        for (java.io.File file : files) {
            if (java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(file.toPath()))) return file;
        }
        return null;
    }

    @Test
    public void connectsOnLoginCountsUnreadAndReconnectsWhenTheNetworkComesBack() throws Exception {
        // An unread text arrives while no chat is open, so MainActivity's badge shows 1.
        say("hello");
        assertTrue(until(() -> badge() == 1));
        // The take-over drops my connection; the intruder then leaves so my client id is free
        // again.
        MqttClient intruder = dropMyConnection();
        intruder.disconnect();
        intruder.close();
        // A connectivity broadcast stands for the network coming back; the SDK must reconnect
        // after it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(until(() -> Connection.getInstance().isConnected()));
    }

    @Test
    public void chatSendsReceivesListsAndClears() throws Exception {
        TowerChatActivity chat = openChat();
        type(chat, R.id.edit_text, "hi there");
        tap(chat, R.id.send);
        assertTrue(until(() -> heard("hi there") != null));
        assertEquals(me, heard("hi there").getString("frU"));
        // The chat is closed before the peer replies, so the reply is counted as unread in the
        // chat list.
        chats.remove(0).pause().stop().destroy();
        say("how are you");
        // My sent text and the peer's reply are both stored under chatId.
        assertTrue(until(() -> stored() == 2));
        // main_tq switches to the page holding TaQuanChatFragment, which sits inside a top-level
        // fragment, so it is found through the child fragment managers.
        tap(main, R.id.main_tq);
        Fragment list = main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof TaQuanChatFragment).findFirst().get();
        // Laying out the window makes the list create its rows, so their text views can be read.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        assertEquals("how are you", ((TextView) list.getView().findViewById(R.id.tq_chat_last_text)).getText().toString());
        assertEquals("1", ((TextView) list.getView().findViewById(R.id.message_number)).getText().toString());
        // group_more opens the chat info screen. Its clear button asks for confirmation in the
        // fragment tagged circleDialog, and confirming deletes this chat's stored messages.
        tap(openChat(), R.id.group_more);
        TowerChatInfoActivity info = Ui.open(TowerChatInfoActivity.class);
        tap(info, R.id.chat_record_clear);
        assertTrue(clickText(info.getSupportFragmentManager().findFragmentByTag("circleDialog").getView(), "确定"));
        assertEquals(0, stored());
    }

    @Test
    public void aPickedImageGoesThroughTheFileServerToThePeer() throws Exception {
        TowerChatActivity chat = openChat();
        // A three-byte file on disk; only its path goes into the picker result.
        java.io.File image = new java.io.File(chat.getCacheDir(), "sea.png");
        java.nio.file.Files.write(image.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setRealPath(image.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>(java.util.Collections.singletonList(media));
        // The picker's result is delivered straight to onActivityResult, packed the picker's own
        // way by putIntentResult, so no picker screen runs.
        chat.onActivityResult(291, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // The peer sees a pic message only once the upload has produced a non-empty fileId.
        assertTrue(until(() -> received.stream().anyMatch(json -> json.getJSONObject("content") != null
                && "pic".equals(json.getJSONObject("content").getString("msgType"))
                && !json.getJSONObject("content").getString("fileId").isEmpty())));
        assertEquals(1, stored());
    }

    @Test
    public void aTextSentWhileDisconnectedStaysInTheHistoryOnly() throws Exception {
        TowerChatActivity chat = openChat();
        // With my connection taken over, the text cannot reach the peer.
        MqttClient intruder = dropMyConnection();
        type(chat, R.id.edit_text, "lost words");
        tap(chat, R.id.send);
        // Gives any send attempt time to run; the text must then be stored locally but never heard
        // by the peer.
        Thread.sleep(500);
        idle(100);
        assertEquals(1, stored());
        assertFalse(heard("lost words") != null);
        // The intruder is released here because logOut does not track it.
        intruder.disconnect();
        intruder.close();
    }

    @Test
    public void aRecordingHeldLongEnoughGoesToThePeerAsVoice() throws Exception {
        TowerChatActivity chat = openChat();
        // send_voice swaps the text input for the hold-to-record button.
        tap(chat, R.id.send_voice);
        View record = chat.findViewById(R.id.start_record);
        // A 500 ms hold is too short, so nothing is stored or sent; the second hold, of about
        // three seconds, makes a voice message.
        touch(record, android.view.MotionEvent.ACTION_DOWN);
        idle(500);
        touch(record, android.view.MotionEvent.ACTION_UP);
        idle(2000);
        assertEquals(0, stored());
        touch(record, android.view.MotionEvent.ACTION_DOWN);
        idle(2000);
        Thread.sleep(1000);
        idle(100);
        touch(record, android.view.MotionEvent.ACTION_UP);
        assertTrue(until(() -> got("audio", "fileId") != null));
        JSONObject voice = got("audio", "fileId");
        // The file the server holds under the message's fileId must equal ShadowRecorder.SOUND
        // byte for byte.
        assertTrue(java.util.Arrays.equals(ShadowRecorder.SOUND, TestServers.files().file(voice.getString("fileId"))));
        assertFalse(voice.getString("dura").isEmpty());
        assertEquals(1, stored());
    }

    @Test
    public void aRecordedVideoGoesToThePeerAndATooShortOneDoesNot() throws Exception {
        aCamera();
        TowerChatActivity chat = openChat();
        tap(chat, R.id.add_btn);
        // Two takes: a 100 ms hold is refused with the too-short toast and stores nothing, and a
        // 2300 ms hold is sent. The 2000 ms bound here only picks which take gets the extra
        // checks.
        for (long hold : new long[]{100, 2300}) {
            tap(chat, R.id.chat_video);
            record(chat, hold);
            if (hold < 2000) {
                assertEquals(chat.getString(com.message.library.R.string.im_record_video_too_short), Ui.toast());
                assertEquals(0, stored());
            }
        }
        assertTrue(until(() -> got("video", "fileId") != null));
        // The recorded video uploads the same ShadowRecorder.SOUND bytes, and only that take is
        // stored.
        assertTrue(java.util.Arrays.equals(ShadowRecorder.SOUND, TestServers.files().file(got("video", "fileId").getString("fileId"))));
        assertEquals(1, stored());
    }

    @Test
    public void aPlaceIsPickedOnTheMapAndSent() throws Exception {
        TowerChatActivity chat = openChat();
        tap(chat, R.id.add_btn);
        tap(chat, R.id.chat_send_location);
        Intent picking = Ui.nextStarted();
        // The first map screen opens with no test location set.
        TowerMapActivity nowhere = Robolectric.buildActivity(TowerMapActivity.class, picking).setup().get();
        idle(100);
        type(nowhere, R.id.tower_map_search, "无此地"); // a search without a match ends with the empty list
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        // Runs at most 20 main-looper tasks, so a search that keeps rescheduling cannot hang; the
        // assertion then requires the queue to be empty.
        for (int i = 0; i < 20 && !looper.isIdle(); i++) looper.runOneTask();
        assertTrue(looper.isIdle());
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) nowhere.findViewById(R.id.tower_map_recycler)).getAdapter().getItemCount());
        // With no location, my-location finds no place, so sending only asks for one to be chosen.
        tap(nowhere, R.id.map_my_location);
        tap(nowhere, R.id.confirm_send);
        assertEquals("请选择位子", Ui.toast());
        // A fixed location with its address; the second map screen, built from the same intent,
        // picks it up.
        com.amap.api.location.AMapLocationClient.setTestLocation(31.2400, 121.4900, "外滩观景台");
        TowerMapActivity map = Robolectric.buildActivity(TowerMapActivity.class, picking).setup().get();
        idle(100);
        tap(map, R.id.map_my_location);
        androidx.recyclerview.widget.RecyclerView nearby = map.findViewById(R.id.tower_map_recycler);
        assertEquals(1, nearby.getAdapter().getItemCount());
        // An upward drag from y 300 to y 50 asks the list for its next page of nearby places.
        nearby.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        nearby.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, 50, 50, 0));
        nearby.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 50, 50, 0));
        idle(100); // the page past the last nearby one is empty: the list stays
        assertEquals(1, nearby.getAdapter().getItemCount());
        tap(map, R.id.confirm_send);
        // The location message carries a location object with the picked address and coordinates.
        assertTrue(until(() -> got("location", "location") != null));
        JSONObject place = got("location", "location").getJSONObject("location");
        assertEquals("外滩观景台", place.getString("address"));
        assertEquals(31.24, place.getDoubleValue("latitude"), 1e-6);
        assertEquals(121.49, place.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void aPlaceFoundByNameIsSentAtItsOwnPoint() throws Exception {
        TowerChatActivity chat = openChat();
        tap(chat, R.id.add_btn);
        tap(chat, R.id.chat_send_location);
        TowerMapActivity map = Robolectric.buildActivity(TowerMapActivity.class, Ui.nextStarted()).setup().get();
        idle(100);
        // The typed name is searched and its first match supplies the point that is sent.
        type(map, R.id.tower_map_search, "故宫"); // the first match is picked; the map's camera has not moved
        idle(100);
        tap(map, R.id.confirm_send);
        assertTrue(until(() -> got("location", "location") != null));
        JSONObject place = got("location", "location").getJSONObject("location");
        assertEquals(39.916345, place.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.397155, place.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void thePeersVoiceIsFetchedFromTheFileServerAndItsPlaceShown() throws Exception {
        Intent another = new Intent(main, TowerChatActivity.class).putExtra("to_user", "13900000000")
                .putExtra("msg_id", MyUtils.encryptMD5(me + "13900000000"));
        // A chat with a third user is opened and closed before the peer's voice message arrives.
        Robolectric.buildActivity(TowerChatActivity.class, another).setup().pause().stop().destroy(); // downloads no longer reach a closed chat
        byte[] words = "peer's words".getBytes(StandardCharsets.UTF_8);
        // The peer uploads the bytes itself; the returned id goes into its audio message.
        String fileId = upload(words);
        JSONObject voice = new JSONObject();
        voice.put("mode", "mode_im");
        voice.put("sendType", "p2p");
        voice.put("msgType", "audio");
        voice.put("sendUser", peer);
        voice.put("fileId", fileId);
        // dura is sent as a string and shown as 4'' in the chat.
        voice.put("dura", "4");
        JSONObject place = new JSONObject();
        place.put("mode", "mode_im");
        place.put("sendType", "p2p");
        place.put("msgType", "location");
        place.put("sendUser", peer);
        JSONObject location = new JSONObject();
        location.put("address", "人民广场");
        // The coordinates are sent as strings inside the location object.
        location.put("longitude", "121.47");
        location.put("latitude", "31.23");
        place.put("location", location);
        for (JSONObject content : new JSONObject[]{voice, place}) {
            JSONObject json = request(UUID.randomUUID().toString(), me, content);
            json.put("frU", peer);
            other.publish("/message/im/send", json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        }
        // Both messages must be stored under chatId before the chat opens.
        assertTrue(until(() -> stored() == 2));
        TowerChatActivity chat = openChat();
        layOut(chat);
        idle(100);
        // cached compares contents, so the name the downloaded file gets in MyUtils.chatCache does
        // not matter.
        assertTrue(until(() -> {
            try {
                return cached(words) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("4''", ((TextView) chat.findViewById(R.id.chat_voice_time)).getText().toString());
        assertEquals("人民广场", ((TextView) chat.findViewById(R.id.place_name)).getText().toString());
    }

    @Test
    public void aVideoCallRecordFromThePeerIsListedInTheChat() throws Exception {
        // A call record needs only msgType p2pvideo_history in its content; it is still stored as
        // one message and shown as one row.
        JSONObject call = new JSONObject();
        call.put("mode", "mode_im");
        call.put("sendType", "p2p");
        call.put("msgType", "p2pvideo_history");
        call.put("sendUser", peer);
        JSONObject json = request(UUID.randomUUID().toString(), me, call);
        json.put("frU", peer);
        other.publish("/message/im/send", json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        assertTrue(until(() -> stored() == 1));
        TowerChatActivity chat = openChat();
        layOut(chat);
        idle(100);
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) chat.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void theSdksChatScreensKeepTheirSessionsInMessageDb() throws Exception {
        // The SDK's session list starts empty and shows its tip.
        com.message.library.im.ui.SMListActivity list = Robolectric.buildActivity(com.message.library.im.ui.SMListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(com.message.library.R.id.no_msg_session_tip).getVisibility());
        // add_member_to_someone asks for a user in a dialog; confirming with the peer's name opens
        // SmsActivity for that user.
        list.findViewById(com.message.library.R.id.add_member_to_someone).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText(peer);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        com.message.library.im.ui.SmsActivity sms = Ui.open(com.message.library.im.ui.SmsActivity.class);
        type(sms, com.message.library.R.id.sms_footer_input, "from the sdk");
        tap(sms, com.message.library.R.id.sms_footer_send);
        assertTrue(until(() -> heard("from the sdk") != null));
        // The SDK screens keep messages in their own database through DBOperator, not in
        // ObjectBox; the sent text is there as one user-type chat info.
        assertEquals(1, com.message.library.im.db.DBOperator.getInstance(sms).getChatInfoDAO()
                .getChatInfos(me, peer, 1, com.message.sdk.im.model.BaseChatInfo.Type.user).size());
        tap(sms, com.message.library.R.id.sms_head_back);
        com.message.library.im.ui.SMListActivity again = Ui.open(com.message.library.im.ui.SMListActivity.class);
        android.widget.ListView sessions = again.findViewById(com.message.library.R.id.lv_sms_contacts);
        assertEquals(View.VISIBLE, sessions.getVisibility());
        assertEquals(1, sessions.getAdapter().getCount());
        layOut(again);
        // Tapping the row reopens the SDK chat with the peer's name as call_id.
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        Intent reopened = Ui.nextStarted();
        assertEquals(peer, reopened.getStringExtra("call_id"));
        // Swiped away, the session takes the messages between me and the peer, and no one else's.
        com.message.library.im.model.dao.ChatInfoDAO messages = com.message.library.im.db.DBOperator.getInstance(sms).getChatInfoDAO();
        // A message from a third user to me must survive the deletion of the peer's session.
        com.message.sdk.im.model.ChatTextInfo fromAnother = new com.message.sdk.im.model.ChatTextInfo("13600000599", me, "kept");
        fromAnother.userPhone = me;
        messages.insertChatInfo(fromAnother);
        // The swipe runs from x 450 to x 30 at the row's vertical centre; it opens the row's popup
        // menu, whose first child deletes the session.
        float y = sessions.getChildAt(0).getTop() + sessions.getChildAt(0).getHeight() / 2f;
        sessions.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 450, y, 0));
        sessions.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 240, y, 0));
        sessions.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 40, android.view.MotionEvent.ACTION_UP, 30, y, 0));
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        assertEquals(0, messages.getChatInfos(me, peer, 1, com.message.sdk.im.model.BaseChatInfo.Type.user).size());
        assertEquals(1, messages.getAllChatInfos(me, "13600000599").size());
    }

    /** The view of that id in the first row of the SDK chat's list that shows it. */
    private static View shownIn(android.app.Activity sms, int id) {
        android.widget.ListView rows = sms.findViewById(com.message.library.R.id.sms_pull_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new AssertionError("no row shows " + sms.getResources().getResourceEntryName(id));
    }

    @Test
    public void theSdksChatSendsPicturesVoiceAndVideosThatOpenInTheirViewers() throws Exception {
        aCamera();
        Intent intent = new Intent(main, com.message.library.im.ui.SmsActivity.class).putExtra("call_id", peer);
        com.message.library.im.ui.SmsActivity sms = Robolectric.buildActivity(com.message.library.im.ui.SmsActivity.class, intent).setup().get();
        java.io.File picture = new java.io.File(sms.getCacheDir(), "sea.png");
        // A real 8x8 PNG rather than arbitrary bytes, so the picture is valid image data.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(sms, com.message.library.R.id.iv_sms_more_image);
        // The picker the SDK starts for a result is answered with the file's URI.
        Intent picking = org.robolectric.Shadows.shadowOf(sms).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(sms).receiveResult(picking, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(until(() -> got("pic", "fileId") != null));
        View talk = sms.findViewById(com.message.library.R.id.sms_footer_audio);
        touch(talk, android.view.MotionEvent.ACTION_DOWN);
        // A 1500 ms hold, which the peer receives as dura 2.
        idle(1500);
        touch(talk, android.view.MotionEvent.ACTION_UP);
        assertTrue(until(() -> got("audio", "fileId") != null));
        assertEquals("2", got("audio", "fileId").getString("dura"));
        tap(sms, com.message.library.R.id.iv_sms_more_video);
        // 2300 ms, long enough for the video to be sent, as in the TowerChatActivity video test.
        record(sms, 2300);
        assertTrue(until(() -> got("video", "fileId") != null));
        assertTrue(java.util.Arrays.equals(ShadowRecorder.SOUND, TestServers.files().file(got("video", "fileId").getString("fileId"))));
        layOut(sms);
        idle(100);
        // Tapping the image starts PreviewImage; tapping the video opens VideoShowActivity with a
        // videoPath ending in .mp4.
        shownIn(sms, com.message.library.R.id.sms_item_content_image).performClick();
        assertEquals(com.message.library.im.ui.PreviewImage.class.getName(), Ui.nextStartedName());
        shownIn(sms, com.message.library.R.id.sms_item_content_video_player).performClick();
        com.branetra.chat.call.im.ui.VideoShowActivity video = Ui.open(com.branetra.chat.call.im.ui.VideoShowActivity.class);
        assertTrue(video.getIntent().getStringExtra("videoPath").endsWith(".mp4"));
    }
}
