package com.dalvanix.tower;

import com.dalvanix.tower.tools.SPUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.BackendServer;
import stubserver.Broker;
import stubserver.FileServer;

/**
 * Starts, once per JVM, the servers the app reaches through its settings (surefire's
 * systemPropertyVariables): the backend replacement at tower.main_url, the MQTT broker at
 * tower.mqtt_port and the file server at tower.file_port. Robolectric loads this class in each
 * sandbox, so the "started" flag lives in the JVM-wide system properties.
 */
public final class TestServers {
    private static BackendServer backend;
    private static Broker broker;
    private static FileServer files;

    public static synchronized BackendServer start() throws Exception {
        if (backend == null && System.getProperty("tower.servers.started") == null) {
            int port = java.net.URI.create(System.getProperty("tower.main_url")).getPort();
            backend = BackendServer.start(port);
            broker = Broker.start(Integer.parseInt(System.getProperty("tower.mqtt_port")));
            files = FileServer.start(Integer.parseInt(System.getProperty("tower.file_port")));
            System.setProperty("tower.servers.started", "true");
            DeviceHttp.install();
        }
        return backend;
    }

    /** The broker's message router (groups it holds). */
    public static stubserver.MessageRouter router() throws Exception {
        start();
        return broker.router();
    }

    /** The file server (files it holds). */
    public static FileServer files() throws Exception {
        start();
        return files;
    }

    /**
     * Logs phone in through the backend replacement, as the SMS-code login does, and stores the
     * session where the app keeps it (SPUtils token and me_id). Returns the user's id.
     */
    public static String logIn(String phone) throws Exception {
        post("/basic/sendSMS", new FormBody.Builder().add("phone", phone).build());
        String code = start().store().smsCode(phone);
        String token = new org.json.JSONObject(post("/basic/login",
                new FormBody.Builder().add("phone", phone).add("code", code).build())).getString("data");
        String id = backend.store().userByPhone(phone).id;
        SPUtils.getInstance().put("token", token);
        SPUtils.getInstance().put("me_id", id);
        return id;
    }

    /** Robolectric binds no service by itself: hands Paho's MqttService to the SDK's MQTT client. */
    public static void bindMqttService() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.eclipse.paho.android.service.MqttService service =
                org.robolectric.Robolectric.setupService(org.eclipse.paho.android.service.MqttService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, org.eclipse.paho.android.service.MqttService.class),
                service.onBind(new android.content.Intent()));
    }

    /** Waits (up to 15 s) for the app's requests in flight, then runs their answers on the main looper. */
    public static void answerRequests() throws InterruptedException {
        okhttp3.Dispatcher requests = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 300 && requests.runningCallsCount() + requests.queuedCallsCount() > 0; i++) Thread.sleep(50);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Static state outlives a test in Robolectric, where each test is a new process of the app:
     * clears what a new process starts without: SPUtils' preferences of the last test's application,
     * the SDK's open message.db (DBOperator) and its MQTT connection state (Connection, which a test
     * may leave connecting),
     * and the double-click guard's last tap (MyUtils.isFastDoubleClick), which may lie ahead of the
     * clock of a new test; and Compose's main-thread dispatcher (ComposeUi.freshUiDispatcher).
     */
    public static void freshProcess() throws Exception {
        answerRequests(); // the last test's requests still in flight answer now, not into this test's session
        java.lang.reflect.Field last = com.dalvanix.tower.tools.MyUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        java.lang.reflect.Field prefs = SPUtils.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        java.lang.reflect.Field chats = com.message.library.im.db.DBOperator.class.getDeclaredField("instance");
        chats.setAccessible(true);
        chats.set(null, null);
        java.lang.reflect.Field connection = com.message.sdk.auth.Connection.class.getDeclaredField("instance");
        connection.setAccessible(true);
        connection.set(null, null);
        com.branetra.ComposeUi.INSTANCE.freshUiDispatcher(true);
        // The UGC recorder (one per process): an earlier test's screen may have left it recording.
        java.lang.reflect.Field recorder = com.tencent.ugc.TXUGCRecord.class.getDeclaredField("sInstance");
        recorder.setAccessible(true);
        if (recorder.get(null) != null) ((com.tencent.ugc.TXUGCRecord) recorder.get(null)).release();
        recorder.set(null, null);
        // The chat file downloader's listeners: each chat list that an earlier test left open keeps one.
        java.lang.reflect.Field files = com.message.sdk.netfile.DownloadManager.class.getDeclaredField("mLoadedListeners");
        files.setAccessible(true);
        ((java.util.List<?>) files.get(com.message.sdk.netfile.DownloadManager.getInstance())).clear();
        // Aria's listeners: the screens of earlier tests are never destroyed, so never unregistered.
        java.lang.reflect.Field aria = com.arialyy.aria.core.scheduler.TaskSchedulers.class.getDeclaredField("INSTANCE");
        aria.setAccessible(true);
        if (aria.get(null) != null) {
            java.lang.reflect.Field listeners = com.arialyy.aria.core.scheduler.TaskSchedulers.class.getDeclaredField("mObservers");
            listeners.setAccessible(true);
            ((java.util.Map<?, ?>) listeners.get(aria.get(null))).clear();
        }
    }

    private static String post(String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
