/*
 * Base response handler that parses each reply as JSON and acts on its code. A code of 200 passes
 * the data field to the subclass's parse. A code of 0 or 1 silently clears token and me_id. A code
 * of 2 shows msg, resets stored user data and counters, posts an event and reopens MainActivity.
 * Any other code shows msg and calls msgError. Subclasses must implement parse and may override
 * msgError or onError.
 */
package com.dalvanix.tower.nettools;

import android.content.Intent;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TowerStringCallback extends StringCallback {
    @Override
    public void onError(Call call, Exception e, int id) {
        ToastUtils.showToast("网络异常");
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject json;
        try {
            json = new JSONObject(response);
            int code = json.optInt("code");
            // optInt returns 0 when code is missing or not numeric, so such a reply also takes
            // this branch and silently clears token and me_id.
            if (code == 1 || code == 0) {
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("me_id", "");
                return;
            } else if (code == 200) {
                // optString returns an empty string when data is missing, and the JSON text when
                // data is an object or array.
                parse(json.optString("data"));
            } else if (code == 2) {
                ToastUtils.showToast(json.optString("msg"));
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("me_id", "");
                SPUtils.getInstance().put("me_head", "");
                SPUtils.getInstance().put("message_count", 0);
                SPUtils.getInstance().put("comment", 0);
                SPUtils.getInstance().put("remind", 0);
                SPUtils.getInstance().put("follow", 0);
                SPUtils.getInstance().put("collect", 0);
                SPUtils.getInstance().put("praise", 0);
                EventBus.getDefault().post("hello");
                SPUtils.getInstance().put("me_data", true);
                Intent intent = new Intent(MyApplication.getContext(), MainActivity.class);
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            } else {
                MyLog.i("dddd", "error :" + json.optString("msg"));
                ToastUtils.showToast(json.optString("msg"));
                msgError(json.optString("msg"));
            }
        } catch (JSONException e) {
            // Malformed JSON is shown as a toast and passed to msgError. A JSONException
            // thrown inside parse also ends here.
            e.printStackTrace();
            ToastUtils.showToast("数据异常");
            msgError(e.getMessage());
        }
    }

    public abstract void parse(String data) throws JSONException;

    /**
     * Does nothing by default; subclasses override it to react to the server's msg or a JSON error
     * message.
     */
    public void msgError(String msg) {
    }
}
