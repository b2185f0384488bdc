/*
 * Publishes a video. It fetches an upload signature, copies the file at videofiles into sueCrach
 * under a timestamped name, uploads the copy through Utils.pushVideo and waits on the latch. It
 * then stores the returned url and fileId as "video" in relaseJson and posts that JSON to
 * "/release/content". isReleaseOk, set from the reply's code, decides whether the source folder is
 * deleted and whether onPostExecute opens MainActivity.
 */
package com.dalvanix.tower.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.tools.FileUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoTask extends AsyncTask<String,Integer,String> {

    private WeakReference<Context> reference;
    private JSONObject relaseJson;
    private String videofiles;
    private Dialog mDialog;
    /**
     * Counted down by the single upload and awaited once in doInBackground.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private boolean isReleaseOk;
    /**
     * True when the video was not edited; such a source file's folder is kept after release.
     */
    private boolean is_no_edited;
    public UploadVideoTask(Context context, JSONObject json, String videofile,boolean is_no_edited){
        this.videofiles = videofile;
        this.relaseJson = json;
        this.is_no_edited = is_no_edited;
        reference = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(String... strings) {
        String signature = "";

        try {
            String body = TowerHttpUtils.Get("/basic/signature").build().execute().body().string();
            MyLog.i("dddd","body : " + body);

            JSONObject json = new JSONObject(body);

            if (json.getInt("code") == 200){

                JSONObject jsonobject = json.optJSONObject("data");

                signature = jsonobject.optString("signature");


            }else {
                ToastUtils.showToast("获取签名失败");

            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        }catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("获取签名失败");
        }

        if (TextUtils.isEmpty(signature)){
            ToastUtils.showToast("签名获取失败");
            return null;
        }

        // Kept so its parent directory can be deleted after a successful release.
        final File videoFile = new File(videofiles);

        String[] file_end = videofiles.split("\\.");

        File file = new File(MyUtils.sueCrach);

        if (!file.exists()){
            file.mkdirs();
        }
        // Keeps the text after the last dot, e.g. "/a/b/out.mp4" becomes sueCrach +
        // "1700000000000.mp4".
        String appendUrl = MyUtils.sueCrach + System.currentTimeMillis() + "." + file_end[file_end.length - 1];


        try {
            FileUtils.copyFolder(new File(videofiles), new File(appendUrl));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy returns before uploading; isReleaseOk keeps its default false, so no
            // screen is opened.
            ToastUtils.showToast("发布异常");
            return null;
        }


        final ArrayList<PushDataBean> pushDataList = new ArrayList<>();


        // The context is cast to Activity here, so the task must be built with an Activity.
        Utils.pushVideo(((Activity)reference.get()),appendUrl,signature,pushDataList,countDownLatch,null);

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // An empty result list after the wait means the upload gave nothing back, and the task
        // stops without posting.
        if (pushDataList.size() == 0){
            ToastUtils.showToast("发布异常");
            isReleaseOk = false;
            return null;
        }else {
            try {
                JSONObject json = new JSONObject();
                json.put("url",pushDataList.get(0).getFileUrl());
                json.put("fileId",pushDataList.get(0).getFileId());
                relaseJson.put("video",json);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            MyLog.i("dddd","relaseJson : " + relaseJson.toString());
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            try {
                String body = TowerHttpUtils.PostString("/release/content")
                        .mediaType(mediaType)
                        .content(relaseJson.toString()).build().execute().body().string();

                MyLog.i("dddd", "body : " + body);

                // Set only when the server answers with code 200.
                isReleaseOk = new JSONObject(body).optInt("code") == 200;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToast("发布异常");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached after any post attempt, including a failed one, so the copy in sueCrach is
        // removed either way.
        FileUtils.deleteAll(new File(MyUtils.sueCrach));
        // For an edited video whose release succeeded, the whole parent directory of the source
        // file is deleted. An unedited video is left in place.
        if (!is_no_edited && isReleaseOk){
            FileUtils.deleteAll(new File(videoFile.getParent()));
        }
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

        // me_data is set to true whatever the outcome, before the dialog closes.
        SPUtils.getInstance().put("me_data",true);
        WeiboDialogUtils.closeDialog(mDialog);
        // MainActivity is started only after a reply with code 200.
        if (isReleaseOk){
            Intent intent = new Intent(reference.get(),MainActivity.class);
            reference.get().startActivity(intent);
        }
    }
}
