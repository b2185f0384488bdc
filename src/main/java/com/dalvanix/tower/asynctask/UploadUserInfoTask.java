/*
 * Saves the user profile. After fetching an upload signature, it copies the local video at srcUrl
 * and the local image named by headUrl into sueCrach. It uploads each copy in turn through
 * Utils.pushVideo, blocking on a new CountDownLatch, and replaces those local references in
 * userinfoJson with the uploaded links and file ids. userinfoJson is then posted to "/user", and
 * doInBackground returns the reply body only when its code is 200, the signal onPostExecute acts
 * on.
 */
package com.dalvanix.tower.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an optional video (srcUrl) and an optional head image, then stores the uploaded links in
 * userinfoJson and posts it to "/user". onPostExecute shows the success toast and posts the
 * refresh event only when the post to "/user" returned a response.
 */
public class UploadUserInfoTask extends AsyncTask<String, Integer, String> {


    private WeakReference<Context> reference;
    private JSONObject userinfoJson;
    private Dialog mDialog;
    /**
     * Replaced with a new latch of count 1 before each upload, since a latch cannot be reused once
     * it has reached zero.
     */
    private CountDownLatch countDownLatch;
    private boolean isReleaseOk;
    private String srcUrl;

    public UploadUserInfoTask(Context context, JSONObject json, String srcUrl) {
        reference = new WeakReference<>(context);
        this.userinfoJson = json;
        this.srcUrl = srcUrl;
        // Utils is initialised on the constructing thread, before execute; the same context is
        // later cast to Activity for each upload, so the task needs an Activity as its context.
        Utils.init(reference.get());
    }

    @Override
    protected String doInBackground(String... strings) {

        // Starts empty so a failed fetch is caught by the isEmpty check below; optString also
        // yields an empty string when signature is missing.
        String signature = "";

        try {
            String body = TowerHttpUtils.Get("/basic/signature").build().execute().body().string();
            MyLog.i("dddd", "body : " + body);

            JSONObject json = new JSONObject(body);

            if (json.getInt("code") == 200) {

                JSONObject jsonobject = json.optJSONObject("data");

                signature = jsonobject.optString("signature");


            } else {
                ToastUtils.showToast("获取签名失败");

            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        }

        if (TextUtils.isEmpty(signature)) {
            ToastUtils.showToast("签名获取失败");
            return null;
        }

        // The video step runs only when a source path was given; without it no "mv" entry is
        // added.
        if (!TextUtils.isEmpty(srcUrl)) {


            countDownLatch = null;
            countDownLatch = new CountDownLatch(1);

            String[] file_end = srcUrl.split("\\.");

            File file = new File(MyUtils.sueCrach);

            if (!file.exists()){
                file.mkdirs();
            }

            // Keeps only the text after the last dot as the extension, e.g. "/a/clip.mov" becomes
            // sueCrach + "1700000000000.mov".
            String appendUrl = MyUtils.sueCrach + System.currentTimeMillis() + "." + file_end[file_end.length - 1];


            try {
                FileUtils.copyFolder(new File(srcUrl), new File(appendUrl));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy ends the task with null before anything is posted, so
                // onPostExecute shows nothing.
                return null;
            }


            final ArrayList<PushDataBean> pushDataList = new ArrayList<>();


            Utils.pushVideo(((Activity) reference.get()), appendUrl, signature, pushDataList, countDownLatch, null);


            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The first entry of pushDataList carries the uploaded video's link and file id.
            String videoPath = pushDataList.get(0).getFileUrl();
            String videoFileId = pushDataList.get(0).getFileId();
            try {
                JSONObject object = new JSONObject();

                // An ".mp4" copy stores the link under url, and any other extension stores it
                // under furl; fileId is stored in both cases, and the object replaces any existing
                // "mv" value.
                if (appendUrl.endsWith(".mp4")){
                    object.put("url", videoPath);
                }else {
                    object.put("furl", videoPath);
                }
                object.put("fileId", videoFileId);
                userinfoJson.put("mv", object);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A non-empty headUrl is treated as a local file path; after its upload, headUrl is
        // overwritten with the uploaded link and headUrlFileId is added beside it.
        if (!TextUtils.isEmpty(userinfoJson.optString("headUrl"))){

            // Shadows the srcUrl field for the rest of this block.
            String srcUrl = userinfoJson.optString("headUrl");
            countDownLatch = null;
            countDownLatch = new CountDownLatch(1);

            String[] file_end = srcUrl.split("\\.");

            File file = new File(MyUtils.sueCrach);

            if (!file.exists()){
                file.mkdirs();
            }

            String appendUrl = MyUtils.sueCrach + System.currentTimeMillis() + "." + file_end[file_end.length - 1];


            try {
                FileUtils.copyFolder(new File(srcUrl), new File(appendUrl));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }


            final ArrayList<PushDataBean> pushDataList = new ArrayList<>();


            Utils.pushVideo(((Activity) reference.get()), appendUrl, signature, pushDataList, countDownLatch, null);


            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String headPath = pushDataList.get(0).getFileUrl();
            String fileId = pushDataList.get(0).getFileId();

            MyLog.i("dddd", "headPath : " + headPath);

            try {
                userinfoJson.put("headUrl", headPath);
                userinfoJson.put("headUrlFileId", fileId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        MyLog.i("dddd","data : " + userinfoJson.toString());


        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody useridRequestBody = RequestBody.create(mediaType, String.valueOf(userinfoJson));
        // Stays null on an IOException, an unparsable reply or a code other than 200.
        String result = null;
        try {
            String body = TowerHttpUtils.PostJson("/user").requestBody(useridRequestBody).build()
                    .execute().body().string();
            MyLog.i("dddd", "body : " + body);
            // The server answers HTTP 200 and tells a failure by the envelope's code.
            if (new JSONObject(body).optInt("code") == 200) {
                result = body;
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Clears both copies from sueCrach once the post has been attempted.
        FileUtils.deleteAll(new File(MyUtils.sueCrach));

        return result;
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

        // A non-null result means the "/user" reply had code 200; only then is the success toast
        // shown and the string event posted to EventBus subscribers.
        if (s != null) {
            ToastUtils.showToast("修改成功");

            EventBus.getDefault().post("点滴刷新");
        }

    }

}
