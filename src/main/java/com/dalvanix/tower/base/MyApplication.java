package com.dalvanix.tower.base;

import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.dalvanix.tower.tools.ObjectBox;
import com.message.sdk.LinkApplication;
import com.message.sdk.UrlConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The app's Application. On start it opens the ObjectBox store, registers with WeChat (sApi) and
 * points the messaging SDK at its broker and file server (applyServerSettings).
 */
public class MyApplication extends LinkApplication {
    private static MyApplication instance;
    /** The WeChat API, registered once at start. */
    public static IWXAPI sApi;
    private Tencent mTencent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ObjectBox.init(this);
        String wxAppId = getString("wx_app_id", "YOUR_WX_APP_ID");
        sApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
        sApi.registerApp(wxAppId);
        applyServerSettings();
        // AMap location and search refuse to start until their privacy notice is shown and agreed.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Sets the MQTT broker and the file server of the messaging SDK from the settings: the
     * system properties tower.mqtt_host, tower.mqtt_port, tower.file_host and tower.file_port,
     * else the string resources of the same names without the prefix. A setting that is missing
     * leaves the stored value alone.
     */
    private void applyServerSettings() {
        UrlConfig.getInstance().setHostAndPort(setting("mqtt_host"), toPort(setting("mqtt_port")));
        UrlConfig.getInstance().setFileHostAndPort(setting("file_host"), toPort(setting("file_port")));
    }

    private String setting(String key) {
        String value = System.getProperty("tower." + key);
        if (TextUtils.isEmpty(value)) {
            value = getString(key, "");
        }
        return value;
    }

    private static int toPort(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The QQ API for sharing, made on first use with the app id from the setting qq_app_id. */
    public Tencent getTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(getString("qq_app_id", "YOUR_QQ_APP_ID"), this);
        }
        return mTencent;
    }

    /** Opens the SMS-code login screen from anywhere, even outside an activity. */
    public void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.dalvanix.tower.activity.CodeLoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
