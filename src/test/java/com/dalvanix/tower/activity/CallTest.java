/*
 * Runs end-to-end call scenarios under Robolectric. Each test logs two users in against the shared
 * test servers, opens MainActivity so the SDK connects as me, and connects a bare Paho client as
 * the peer. That client publishes hand-built call signals through send and collects every message
 * it receives into received. Tests alternate between acting on the app's call screens (taken from
 * the started-activity queue by open) and waiting with until for the peer to hear a signal, read
 * back through heard. Teardown unregisters, destroys every screen in screens, empties the object
 * store and clears VoipService's static instance.
 */
package com.dalvanix.tower.activity;

import static com.dalvanix.tower.activity.Ui.idle;
import static com.dalvanix.tower.activity.Ui.tap;
import static com.dalvanix.tower.activity.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvanix.tower.R;
import com.dalvanix.tower.TestServers;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.message.library.AVCallActivity;
import com.message.library.VoipUtil;
import com.message.library.conf.VideoConfActivity;
import com.message.sdk.auth.Connection;
import com.message.sdk.voip.VoipService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls between the app's user (the SDK, logged in through MainActivity) and a peer on a plain Paho
 * client that speaks the SDK's call signalling through the message router. WebRTC and SIP media
 * are stand-ins: a call connects once both session descriptions are exchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * User names returned by TestServers.logIn: me is the SDK's side and peer the Paho client's
     * side; send stamps both into every signal.
     */
    private String me;
    private String peer;
    /**
     * The peer's Paho client, created in logIn with a random client id and closed in logOut, so no
     * test reuses another's client.
     */
    private MqttClient other;
    /**
     * Every activity a test builds is added here so logOut can pause, stop and destroy it; a test
     * that tears one down early removes it first, so nothing is destroyed twice.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Filled from Paho's callback thread while tests read it on their own thread; a
     * CopyOnWriteArrayList lets heard iterate a snapshot without locking or
     * concurrent-modification errors.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    /**
     * Servers start once per class; per-test state is reset in logIn instead.
     */
    @BeforeClass
    public static void servers() throws Exception {
        TestServers.start();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before MainActivity is built, so the activity starts against the reset process, the
        // unregistered connection and the freshly bound MQTT service.
        TestServers.freshProcess();
        Connection.getInstance().unRegister();
        TestServers.bindMqttService();
        // Call screens check camera, microphone and storage before signalling; granting them here
        // lets the default path ring at once, and aCallRingsOnceItsPermissionsAreGranted denies
        // them again to test the waiting path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        peer = TestServers.logIn("13600000501");
        me = TestServers.logIn("13600000500");
        screens.add(Robolectric.buildActivity(MainActivity.class).setup());
        // until polls, so setup blocks here until the SDK is connected; without this, the peer's
        // first signals could be published before my side can receive them.
        assertTrue(until(() -> Connection.getInstance().isConnected()));
        // The peer connects and registers only after my side is up; register waits for the
        // router's reply to msgId r, so signals from the peer are routable from the first test
        // step.
        other = ChatTest.connect(UUID.randomUUID().toString(), peer, received);
        ChatTest.register(other, peer, received);
        // Drops activities started during login so that open and ring see only screens the test
        // itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A new process of the app starts without the last test's call service. */
    @After
    public void logOut() throws Exception {
        // Unregistering first stops the SDK from reacting to further signals while the screens are
        // being destroyed.
        Connection.getInstance().unRegister();
        Ui.settle();
        for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy();
        ObjectBox.get().removeAllObjects();
        // VoipService keeps a static instance that would survive into the next test in the same
        // JVM; setting it to null through reflection makes the next login create a new one.
        java.lang.reflect.Field voip = VoipService.class.getDeclaredField("instance");
        voip.setAccessible(true);
        voip.set(null, null);
        // The offline test disconnects the peer itself, so disconnect is called only while still
        // connected; close is needed in both cases to release the client.
        if (other.isConnected()) other.disconnect();
        other.close();
    }

    /** The peer's device publishes a call signal to my device (toDevice) or to all of mine (null). */
    private void send(String topic, String callId, String toDevice, String signal, Object... more) throws Exception {
        JSONObject content = new JSONObject();
        content.put("signal", signal);
        content.put("mode", "mode_voip");
        content.put("callId", callId);
        content.put("fromUserName", peer);
        content.put("fromUUID", other.getClientId());
        content.put("toUserName", me);
        // Steps by two: more[i] is cast to the key and more[i + 1] is the value, so ("joinStatus",
        // 0, "joinedUUID", dev) adds two fields.
        for (int i = 0; i < more.length; i += 2) content.put((String) more[i], more[i + 1]);
        JSONObject json = new JSONObject();
        json.put("msgId", UUID.randomUUID().toString());
        json.put("callId", callId);
        json.put("frU", peer);
        json.put("frD", other.getClientId());
        json.put("toU", me);
        // fastjson leaves null values out of serialised JSON by default, so with toDevice null the
        // message carries no toD at all.
        json.put("toD", toDevice);
        json.put("content", content);
        // QoS 1 and not retained, so the broker delivers the signal at least once and does not
        // replay it to clients that subscribe later.
        other.publish(topic, json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** The last signal the peer's device received, its content. */
    private JSONObject heard(String signal) {
        JSONObject last = null;
        for (JSONObject json : received) {
            JSONObject content = json.getJSONObject("content");
            if (content != null && signal.equals(content.getString("signal"))) last = content;
        }
        return last;
    }

    /**
     * Drains the application's started-activity queue until an intent targets screen, discarding
     * any started before it, then builds the activity from that intent so it sees the app's
     * extras. Fails if the queue runs out first. The idle lets the screen's startup work run
     * before the caller touches it.
     */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertTrue("expected " + screen.getName(), next != null);
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        screens.add(controller);
        idle(300);
        return controller.get();
    }

    /** Taps a call button in my chat with the peer, as the chat's tool panel offers it. */
    private AVCallActivity callFromChat(int button) throws Exception {
        // msg_id is the MD5 of me followed by peer, the same chat id ChatTest stores messages
        // under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TowerChatActivity.class)
                .putExtra("to_user", peer).putExtra("msg_id", MyUtils.encryptMD5(me + peer));
        ActivityController<TowerChatActivity> chat = Robolectric.buildActivity(TowerChatActivity.class, intent).setup();
        screens.add(chat);
        // The call buttons live in the chat's extra panel, which add_btn must open first.
        tap(chat.get(), R.id.add_btn);
        tap(chat.get(), button);
        return open(AVCallActivity.class);
    }

    /** The peer calls me and the app starts my call screen. Returns the call's id. */
    private String ring(String callType) throws Exception {
        // The caller picks the call id, and later signals such as bye must reuse it, so it is
        // returned to the test.
        String callId = UUID.randomUUID().toString();
        // toDevice is null, so the call is not tied to one of my devices; the wait only checks
        // that some activity was started, and the caller then picks the call screen with open.
        send("/message/voip/call", callId, null, "sendCall", "callType", callType);
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return callId;
    }

    /** The peer answers my accepted call: join result, then its offer; my answer connects the call. */
    private void peerConnects(String callId) throws Exception {
        // Accepting makes my app send sendJoin; its fromUUID is my device id, which the peer's
        // join result and offer must be addressed to.
        assertTrue(until(() -> heard("sendJoin") != null));
        String myDevice = heard("sendJoin").getString("fromUUID");
        // joinStatus 0 is the value the outgoing-call test sees my app send in its own
        // sendJoinRes; joinedUUID echoes my device.
        send("/message/voip/join", callId, myDevice, "sendJoinRes", "joinStatus", 0, "joinedUUID", myDevice);
        // Because the peer sends the offer, my app must reply with an answer; sendIncall marks the
        // call as connected.
        send("/message/voip/process", callId, myDevice, "sendSdp", "sdp", "{\"type\":\"offer\",\"sdp\":\"v=0\"}");
        assertTrue(until(() -> heard("sendIncall") != null));
    }

    /**
     * True only for VISIBLE: both INVISIBLE and GONE count as not shown, and a missing id makes
     * getVisibility throw.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aCallFromTheChatRingsThePeerWhoAnswersAndIsHungUp() throws Exception {
        AVCallActivity call = callFromChat(R.id.chat_voice_call);
        // Dialling from the chat sends sendCall first; the peer takes my device id from it,
        // because the signals it sends back need a toD.
        assertTrue(until(() -> heard("sendCall") != null));
        JSONObject ringing = heard("sendCall");
        assertEquals(me, ringing.getString("fromUserName"));
        assertEquals("p2pAudio", ringing.getString("callType"));
        String callId = ringing.getString("callId");
        String myDevice = ringing.getString("fromUUID");
        // After the peer joins, my app replies with sendJoinRes and then its own offer, so waiting
        // for sendSdp also means the join result has already arrived.
        send("/message/voip/join", callId, myDevice, "sendJoin");
        assertTrue(until(() -> heard("sendSdp") != null));
        assertEquals(0, (int) heard("sendJoinRes").getInteger("joinStatus"));
        assertEquals("offer", JSON.parseObject(heard("sendSdp").getString("sdp")).getString("type"));
        // The peer's answer completes the exchange, after which my app reports sendIncall.
        send("/message/voip/process", callId, myDevice, "sendSdp", "sdp", "{\"type\":\"answer\",\"sdp\":\"v=0\"}");
        assertTrue(until(() -> heard("sendIncall") != null));
        assertTrue(shown(call, R.id.av_call_actions_audio));
        tap(call, R.id.av_call_actions_audio_handup);
        assertTrue(until(() -> heard("sendBye") != null));
        // Hanging up a connected call carries endReason 6, whereas declining an incoming call
        // carries 2 in the test below.
        assertEquals(6, (int) heard("sendBye").getInteger("endReason"));
        assertTrue(call.isFinishing());
    }

    /** Without its permissions the call waits for them; granted (all but storage, which Android 13 on never grants) it rings. */
    @Test
    public void aCallRingsOnceItsPermissionsAreGranted() throws Exception {
        // Denied at the start so the call screen must wait for a permission result before sending
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AVCallActivity call = callFromChat(R.id.chat_voice_call);
        assertTrue(!call.isFinishing());
        assertEquals(null, heard("sendCall"));
        // Only camera and microphone are granted; the callback's result still lists storage as
        // denied, and the call must ring regardless.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});
        assertTrue(until(() -> heard("sendCall") != null));
    }

    @Test
    public void anIncomingCallRingsAndIsDeclined() throws Exception {
        // The peer places an audio call; my app shows the incoming state and does not signal on
        // its own.
        ring("p2pAudio");
        AVCallActivity call = open(AVCallActivity.class);
        assertEquals("邀请你语音通话", ((TextView) call.findViewById(R.id.av_call_state)).getText().toString());
        assertTrue(shown(call, R.id.av_call_actions_incalling));
        // Declining from the incoming action bar sends sendBye and closes the screen.
        tap(call, R.id.av_call_actions_incoming_handup);
        assertTrue(until(() -> heard("sendBye") != null));
        assertEquals(2, (int) heard("sendBye").getInteger("endReason"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void aMissedCallIsCalledBackFromItsNotification() throws Exception {
        AVCallActivity call = null;
        // Notification ids from both missed calls; a set of size 2 proves the second call did not
        // replace the first call's notification.
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) { // each missed call, on its own call screen, keeps its own notification
            String callId = ring("p2pAudio");
            call = open(AVCallActivity.class);
            send("/message/voip/bye", callId, null, "sendBye", "endReason", 3);
            assertTrue(until(call::isFinishing));
            // Destroyed here rather than in logOut, so only the next round's call screen is alive;
            // removing it from screens stops logOut from destroying it again.
            screens.remove(screens.size() - 1).pause().stop().destroy();
            // Each round reads the first active notification; the size check below needs the two
            // reads to return different ids.
            ids.add(((NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()[0].getId());
        }
        assertEquals(2, ids.size());
        NotificationManager notifications = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any of the missed-call notifications works here, since each one's content intent calls
        // the peer back.
        Notification missed = shadowOf(notifications).getAllNotifications().get(0);
        // Sending the PendingIntent starts the call screen through the application, so open finds
        // it in the started-activity queue.
        missed.contentIntent.send();
        idle(100);
        open(AVCallActivity.class);
        // The peer never receives its own sendCall, so any sendCall it has heard comes from my
        // call-back.
        assertTrue(until(() -> heard("sendCall") != null));
        assertEquals(me, heard("sendCall").getString("fromUserName"));
    }

    @Test
    public void anAcceptedVideoCallSwitchesToAudio() throws Exception {
        String callId = ring("p2pVideo");
        AVCallActivity call = open(AVCallActivity.class);
        // Accepting triggers sendJoin, which peerConnects waits for before playing the peer's
        // part.
        tap(call, R.id.av_call_actions_incoming_accept);
        peerConnects(callId);
        // The peer sent the offer, so the latest sdp from my app is an answer.
        assertEquals("answer", JSON.parseObject(heard("sendSdp").getString("sdp")).getString("type"));
        assertTrue(shown(call, R.id.av_call_actions_video));
        // Switching sends sendUpdate to the peer and swaps the visible action bar from video to
        // audio.
        tap(call, R.id.av_call_video_to_audio);
        assertTrue(until(() -> heard("sendUpdate") != null));
        assertEquals("videoToAudio", heard("sendUpdate").getString("updateType"));
        assertTrue(shown(call, R.id.av_call_actions_audio));
        assertTrue(!shown(call, R.id.av_call_actions_video));
    }

    @Test
    public void aVideoConferenceInvitesThePeerFailsToAddAnAbsentUserAndEndsWhenDeclined() throws Exception {
        // Starts a conference from MainActivity with the peer as the only invitee; the conference
        // screen is taken from the started-activity queue.
        VoipUtil.voipVideoConference(screens.get(0).get(), "weekly", new String[]{peer});
        VideoConfActivity conference = open(VideoConfActivity.class);
        // The preview is a private field, read through reflection, and its surface callbacks are
        // called by hand because no real surface is ever created.
        com.message.library.conf.camera.CameraSurfaceView preview = org.robolectric.util.ReflectionHelpers.getField(conference, "cameraSurfaceView");
        preview.surfaceCreated(preview.getHolder());
        org.robolectric.shadows.ShadowCamera.ShadowParameters sizes = org.robolectric.shadow.api.Shadow.extract(preview.getCamera().getParameters());
        // Resets the shadow's supported preview sizes so that only the three added next are on
        // offer.
        sizes.initSupportedPreviewSizes();
        for (int[] size : new int[][]{{1080, 480}, {960, 540}, {720, 480}}) sizes.addSupportedPreviewSize(size[0], size[1]);
        // A 320x470 screen has an aspect of 470/320 ≈ 1.47. Against 1080x480 (2.25), 960x540
        // (≈1.78) and 720x480 (1.5), the 720-wide size is the closest.
        preview.surfaceChanged(preview.getHolder(), 0, 320, 470);
        assertEquals(720, preview.getCamera().getParameters().getPreviewSize().width); // the shape nearest the 320x470 screen's
        assertTrue(until(() -> heard("sendconf") != null));
        JSONObject invitation = heard("sendconf");
        assertEquals("weekly", invitation.getString("topic"));
        assertEquals(me, invitation.getString("sponsor"));
        assertEquals("confVideo", invitation.getString("callType"));
        // The joined-conference toast must appear before a member can be added.
        assertTrue(until(() -> "已加入会议".equals(Ui.toast())));
        // Adding a member asks for a number in an AlertDialog; the number entered belongs to no
        // registered user, so the invitation fails with a toast.
        tap(conference, R.id.add_confmember);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("13600000599");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> "邀请失败，对方未开通通话13600000599".equals(Ui.toast())));
        // Built by hand because conference signals use mode_conf and confId rather than the call
        // envelope that send builds; the envelope holds only msgId and content.
        JSONObject reject = new JSONObject();
        reject.put("signal", "sendConfReject");
        reject.put("mode", "mode_conf");
        reject.put("confId", invitation.getString("confId"));
        reject.put("fromUserName", peer);
        reject.put("endReason", 1);
        JSONObject json = new JSONObject();
        json.put("msgId", UUID.randomUUID().toString());
        json.put("content", reject);
        other.publish("/message/voip/conf/reject", json.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        // A decline from the only invitee ends the conference and closes its screen with a hang-up
        // toast.
        assertTrue(until(conference::isFinishing));
        assertEquals("对方已挂断", Ui.toast());
    }

    @Test
    public void callingAUserWhoIsOfflineEndsWithThatNews() throws Exception {
        other.disconnect();
        AVCallActivity call = callFromChat(R.id.chat_video_call);
        assertTrue(until(call::isFinishing));
        assertEquals("对方不在线", Ui.toast());
    }
}
