/*
 * Creates or edits a muster in the background. After fetching an upload signature, it optionally
 * copies the chosen file into sueCrach, uploads it with Utils.pushVideo and writes the result's
 * url and fileId into the JSON's top level. The JSON's id picks the request: with no id it posts
 * the JSON text to /muster, and with an id it sends a JSON RequestBody to the same path.
 * onPostExecute closes the loading dialog and finishes the activity on every outcome, including
 * early returns.
 */
package com.dalvanix.tower.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.tools.FileUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.tencent.qcloud.xiaoshipin.PushDataBean;
import com.tencent.qcloud.xiaoshipin.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMusterTask extends AsyncTask<String, Integer, String> {

    private Dialog mDialog;
    private WeakReference<Activity> reference;
    /**
     * One-count latch released by the pushVideo callback; doInBackground waits on it once.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private JSONObject json;
    private String uri;

    public UploadMusterTask(Activity homeActivity, JSONObject muster, String mPhotoUrl) {
        reference = new WeakReference<>(homeActivity);
        json = muster;
        uri = mPhotoUrl;
    }

    @Override
    protected String doInBackground(String... strings) {

        MyLog.i("dddd", "json : " + json.toString());

        String signature = "";
        //获取签名
        try {
            String body = TowerHttpUtils.Get("/basic/signature")
                    .build()
                    .execute()
                    .body()
                    .string();
            MyLog.i("dddd", "body : " + body);
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.getInt("code") == 200) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                signature = jsonObject1.optString("signature");
            } else {
                ToastUtils.showToast("获取签名失败");
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        }

        if (TextUtils.isEmpty(signature)) {
            ToastUtils.showToast("签名获取失败");
            return null;
        }

        String copyFile = "";

        if (!TextUtils.isEmpty(uri)) {

            // The extension is the text after the last dot, as in EvaluateTask.
            String[] split = uri.split("\\.");
            File dir = new File(MyUtils.sueCrach);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            copyFile = MyUtils.sueCrach + System.currentTimeMillis() + "." + split[split.length - 1];
            try {
                FileUtils.copyFolder(new File(uri), new File(copyFile));
            } catch (IOException e) {
                e.printStackTrace();
            }

            ArrayList<PushDataBean> mPushDataBeanList = new ArrayList<>();

            // Blocks on the latch until pushVideo has reported; an empty result list then ends the
            // task with a toast.
            Utils.pushVideo(reference.get(), copyFile, signature, mPushDataBeanList, countDownLatch, null);

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mPushDataBeanList.size() == 0) {
                ToastUtils.showToast("发布异常");
                return null;
            } else {
                try {
                    // Unlike EvaluateTask, the upload result is stored as top-level url and fileId
                    // fields, not in an images array.
                    json.put("url", mPushDataBeanList.get(0).getFileUrl());
                    json.put("fileId", mPushDataBeanList.get(0).getFileId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        String id = "";
        try {
            // getString throws when id is absent, which leaves id empty and sends the request down
            // the create branch.
            id = json.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An empty id means a new muster; a present id sends the same JSON through PostJson
            // with a prebuilt RequestBody.
            if (TextUtils.isEmpty(id)) {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String body = TowerHttpUtils.PostString("/muster")
                        .mediaType(JSON)
                        .content(json.toString())
                        .build()
                        .execute()
                        .body()
                        .string();
                MyLog.i("dddd", "body : " + body);
            } else {
                MyLog.i("dddd", "releaseJson : " + json.toString());
                // String.valueOf(json) yields the same text as json.toString(), so both branches
                // send the same payload.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(json));
                String body1 = TowerHttpUtils.PostJson("/muster")
                        .requestBody(body)
                        .build()
                        .execute()
                        .body()
                        .string();
                MyLog.i("dddd", "body xiu_gai : " + body1);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        // The server response is only logged, and the task result is always null, so onPostExecute
        // cannot tell success from failure.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = WeiboDialogUtils.createLoadingDialog(reference.get(), "发布中...");
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        WeiboDialogUtils.closeDialog(mDialog);
        reference.get().finish();
    }
}
