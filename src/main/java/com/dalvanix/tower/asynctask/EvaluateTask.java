/*
 * Publishes an evaluation in the background. It fetches an upload signature from /basic/signature.
 * If a file is attached, it copies the file into the MyUtils.sueCrach folder, uploads it with
 * Utils.pushVideo and adds the result to the JSON as a one-element images array of url and fileId.
 * It then posts the JSON to /evaluate. A loading dialog opens in onPreExecute and closes in
 * onPostExecute, which also finishes the activity when doInBackground returned a body. Every
 * failure path shows a toast and returns null.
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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateTask extends AsyncTask<String, Integer, String> {

    private Dialog mDialog;
    /**
     * Held weakly so the task does not keep a closed activity alive; onPostExecute checks it for
     * null before finishing.
     */
    private WeakReference<Activity> reference;
    /**
     * One-count latch that the upload callback releases, so it serves a single upload per task
     * instance.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private JSONObject json;
    private String uri;

    public EvaluateTask(Activity homeActivity, JSONObject evaluate, String mPhotoUrl) {
        reference = new WeakReference<>(homeActivity);
        json = evaluate;
        uri = mPhotoUrl;
    }

    @Override
    protected String doInBackground(String... strings) {

        MyLog.i("dddd", "json : " + json.toString());

        // Stays empty after any network, parse or response-code failure, and the check below then
        // ends the task with null.
        String sing = "";
        //获取签名
        try {
            String body = TowerHttpUtils.Get("/basic/signature")
                    .build()
                    .execute()
                    .body()
                    .string();
            MyLog.i("dddd", "body : " + body);
            JSONObject jsonObject = new JSONObject(body);
            // getInt throws JSONException when code is absent, which lands in the same catch as a
            // network error.
            if (jsonObject.getInt("code") == 200) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                sing = jsonObject1.optString("signature");
            } else {
                ToastUtils.showToast("获取签名失败");
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        }


        if (TextUtils.isEmpty(sing)) {
            ToastUtils.showToast("签名获取失败");
            return null;
        }

        String copyFile = "";

        // With no attached file, the JSON is posted as given and no images entry is added.
        if (!TextUtils.isEmpty(uri)) {
            String[] split = uri.split("\\.");
            File dir = new File(MyUtils.sueCrach);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Only the text after the last dot is kept as the extension. For example,
            // /sdcard/a.b.mp4 splits into [/sdcard/a, b, mp4], and the copy becomes sueCrach +
            // current millis + ".mp4".
            copyFile = MyUtils.sueCrach + System.currentTimeMillis() + "." + split[split.length - 1];

            try {
                FileUtils.copyFolder(new File(uri), new File(copyFile));
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("发布异常");
                return null;
            }

            ArrayList<PushDataBean> mPushDataBeanList = new ArrayList<>();

            // pushVideo adds its results to mPushDataBeanList and counts down the latch when it
            // finishes. The await below turns that asynchronous upload into a blocking step on
            // this worker thread.
            Utils.pushVideo(reference.get(), copyFile, sing, mPushDataBeanList, countDownLatch, null);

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
                    JSONArray mJsonImageArray = new JSONArray();
                    JSONObject mJsonImageItem = new JSONObject();
                    mJsonImageItem.put("url", mPushDataBeanList.get(0).getFileUrl());
                    mJsonImageItem.put("fileId", mPushDataBeanList.get(0).getFileId());
                    mJsonImageArray.put(mJsonImageItem);
                    json.put("images", mJsonImageArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        String result = null;
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Response response = TowerHttpUtils.PostString("/evaluate")
                    .mediaType(JSON)
                    .content(json.toString())
                    .build()
                    .execute();
            String body = response.body().string();
            MyLog.i("dddd", "body : " + body);
            // The server answers HTTP 200 and tells a failure by the envelope's code.
            if (response.isSuccessful() && new JSONObject(body).optInt("code") == 200) {
                result = body;
            } else {
                ToastUtils.showToast("发布异常");
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast("发布异常");
        }

        // The result is null on any failure; onPostExecute treats a non-null result as published.
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = WeiboDialogUtils.createLoadingDialog(reference.get(), "发表中...");
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The success toast depends on the result, but the dialog is closed in every case.
        if (s != null) {
            ToastUtils.showToast("发表成功");
        }
        WeiboDialogUtils.closeDialog(mDialog);
        Activity activity = reference.get();
        // The screen is finished only after a successful publish and only while the activity is
        // still referenced.
        if (s != null && activity != null) {
            activity.finish();
        }
    }
}
