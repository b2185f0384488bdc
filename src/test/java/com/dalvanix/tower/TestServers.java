package com.dalvanix.tower;

import com.dalvanix.tower.tools.SPUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.BackendServer;

/**
 * Starts, once per JVM, the servers the app reaches through its settings (surefire's
 * systemPropertyVariables): the backend replacement at tower.main_url. Robolectric loads this class
 * in each sandbox, so the "started" flag lives in the JVM-wide system properties.
 */
public final class TestServers {
    private static BackendServer backend;

    public static synchronized BackendServer start() throws Exception {
        if (backend == null && System.getProperty("tower.servers.started") == null) {
            int port = java.net.URI.create(System.getProperty("tower.main_url")).getPort();
            backend = BackendServer.start(port);
            System.setProperty("tower.servers.started", "true");
        }
        return backend;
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

    private static String post(String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("tower.main_url") + "app" + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
