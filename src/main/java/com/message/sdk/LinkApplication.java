/*
 * Application subclass that keeps a static reference to itself once created, so that static
 * helpers can reach a Context, lazily cache the telephony and power system services, and look up
 * string resources by name. It also registers with Xiaomi MiPush and routes that SDK's logging
 * through LogUtil. The push registration id and a token are stored in one private
 * SharedPreferences file.
 */
package com.message.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.message.sdk.utils.LogUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.fenvavia.ngn.NgnApplication;

public class LinkApplication extends NgnApplication {
	private static LinkApplication instance;
	private static TelephonyManager mTelephonyManager;
	private static PowerManager sPowerManager;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only after super.onCreate(); until then getContext() returns null, and the service
		// getters and string lookups would throw on it.
		instance = this;
	}

	public static Context getContext() {
		if (instance == null) {
			return null;
		} else {
			return getInstance().getApplicationContext();
		}
	}

	public static LinkApplication getInstance() {
		return instance;
	}

	public String getString(String key) {
		// getIdentifier returns 0 when no string resource has this name, so an unknown key yields
		// "" here, while the two-argument overload returns the caller's default.
		int id = getContext().getResources().getIdentifier(key, "string", getPackageName());
		if (id <= 0) {
			return "";
		}
		return getString(id);
	}

	public String getString(String key, String defaultValue) {
		int id = getContext().getResources().getIdentifier(key, "string", getPackageName());
		if (id <= 0) {
			return defaultValue;
		}
		return getString(id);
	}

	public static TelephonyManager getTelephonyManager() {
		if (mTelephonyManager == null) {
			// Fetched once and cached in a static field; later calls reuse it.
			mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
		return mTelephonyManager;
	}

	public static PowerManager getPowerManager() {
		if (sPowerManager == null) {
			sPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		}
		return sPowerManager;
	}

	private void print(String msg) {
		LogUtil.print(LinkApplication.class.getSimpleName(), msg);
	}

	/**
	 * Returns early when appKey is empty or appId is null; otherwise it installs the logger bridge
	 * even when no register call is made.
	 */
	protected void registMiPush(String appKey, String appId) {
		if (TextUtils.isEmpty(appKey)) {
			print("appKey is null");
			return;
		}
		if (appId == null) {
			print("appId is null");
			return;
		}

		LogUtil.print("LinkApp", "appId:" + appId);
		// In the main process registration happens on every call; in any other process it happens
		// only when saveRegId has not yet stored a non-empty id.
		if (shouldInit()) {
			MiPushClient.registerPush(this, appId, appKey);
		} else {
			String regId = getRegId();
			if (TextUtils.isEmpty(regId)) {
				MiPushClient.registerPush(this, appId, appKey);
			}
		}

		Logger.setLogger(this, new LoggerInterface() {

			@Override
			public void setTag(String s) {
				LogUtil.print("com.xiaomi.push", s);
			}

			@Override
			public void log(String s, Throwable throwable) {
				LogUtil.print("com.xiaomi.push", s, throwable);
			}

			@Override
			public void log(String s) {
				LogUtil.print("com.xiaomi.push", s);
			}
		});
		Logger.enablePushFileLog(this);
	}

	/**
	 * True only when the running process with our pid has the package name as its process name,
	 * meaning this is the main process rather than a named secondary one.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private final String REG_ID = "regId";

	public void saveRegId(String regId) {
		// The regId and the token share the "message_sharef" file under different keys; commit()
		// writes synchronously.
		final SharedPreferences sp = this.getSharedPreferences("message_sharef", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(REG_ID, regId);
		editor.commit();
	}

	public String getRegId() {
		final SharedPreferences sp = this.getSharedPreferences("message_sharef", Context.MODE_PRIVATE);
		return sp.getString(REG_ID, "");
	}

	private final String TOKEN = "token";

	public void saveHwToken(String token) {
		final SharedPreferences sp = this.getSharedPreferences("message_sharef", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(TOKEN, token);
		editor.commit();
	}

	public String getHwToken() {
		final SharedPreferences sp = this.getSharedPreferences("message_sharef", Context.MODE_PRIVATE);
		return sp.getString(TOKEN, "");
	}
}
