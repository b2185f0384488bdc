/*
 * Publishes a post with several pictures in the background. It fetches an upload signature, copies
 * each picked image into sueCrach while reading its pixel size, compresses the copies with Luban
 * and uploads them with Utils.pushImages. It then posts the JSON, now carrying an images array, to
 * /release/content. The copies, the compressed files and the upload results are matched to images
 * by position. doInBackground always returns null, so the outcome travels in isReleaseOk.
 * onPostExecute sets the me_data flag, closes the dialog and opens MainActivity only when the
 * release succeeded.
 */
package com.dalvanix.tower.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.bean.ImageItem;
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
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class UploadImageTask extends AsyncTask<String, Integer, String> {
    private Dialog mDialog;
    private WeakReference<Context> reference;
    /**
     * One-count latch released by pushImages once the whole batch is done; it is used once per
     * task.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private ArrayList<ImageItem> images;
    private JSONObject json;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards. It
     * stays false unless the release response carried code 200.
     */
    private boolean isReleaseOk;

    public UploadImageTask(Context context, JSONObject json, ArrayList<ImageItem> images) {
        reference = new WeakReference<>(context);
        this.json = json;
        this.images = images;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = WeiboDialogUtils.createLoadingDialog(reference.get(), "发布中...");
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The me_data flag is set whatever the outcome, including after an early return for a
        // missing signature.
        SPUtils.getInstance().put("me_data",true);
        WeiboDialogUtils.closeDialog(mDialog);
        if (isReleaseOk){
            Intent intent = new Intent(reference.get(), MainActivity.class);
            reference.get().startActivity(intent);

        }
        
    }

    @Override
    protected String doInBackground(String... strings) {

        MyLog.i("dddd", "json : " + json.toString());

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

        File dir = new File(MyUtils.sueCrach);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        ArrayList<PushDataBean> mPushDataBeanList = new ArrayList<>();//结果
        ArrayList<String> mCopyPathList = new ArrayList<>();//拷贝后的路径

        // Each pass both makes the copy and fills the ImageItem's width and height, which the
        // images JSON reports later.
        for (ImageItem image : images) {
            String path = image.path;
            String[] split = path.split("\\.");

            // The copy keeps the original extension and is named by its position and the current millis.
            String copyFile = MyUtils.sueCrach + mCopyPathList.size() + "_" + System.currentTimeMillis() + "." + split[split.length - 1];
            try {
                FileUtils.copyFolder(new File(path), new File(copyFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The copy path is added even if copying threw, which keeps this list aligned by index
            // with images.
            mCopyPathList.add(copyFile);


            // inJustDecodeBounds makes decodeFile read only the image header, filling outWidth and
            // outHeight without allocating the bitmap; if the file cannot be decoded, both stay
            // -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            image.height = options.outHeight;
            image.width = options.outWidth;
        }

        try {
            // Luban leaves files under 300 KB uncompressed and writes its output into the same
            // scratch folder as the copies.
            List<File> files = Luban.with(reference.get())
                    .ignoreBy(300)
                    .setTargetDir(MyUtils.sueCrach)
                    .load(mCopyPathList)
                    .get();

            // On success the compressed paths replace the copies; if compression throws, the
            // uncompressed copies are uploaded instead.
            if (files != null) {
                mCopyPathList.clear();
                for (File file : files) {
                    MyLog.i("dddd", "path : " + file.getAbsolutePath());
                    mCopyPathList.add(file.getAbsolutePath());
                }
            }

        } catch (IOException e) {
            // TODO 压缩失败
            e.printStackTrace();
        }
        MyLog.i("dddd", "压缩成功 ");

        // pushImages uploads every path in the list and counts down the latch when finished; await
        // blocks this worker thread until then.
        Utils.pushImages(mCopyPathList, sing, mPushDataBeanList, countDownLatch);

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        JSONArray mJsonImageArray = new JSONArray();

        try {
            // Index j pairs the size of images[j] with upload result j. For example, three
            // pictures produce three objects, each holding height, width, url and fileId, in
            // picking order.
            for (int j = 0; j < images.size(); j++) {
                JSONObject mJsonImageItem = new JSONObject();
                mJsonImageItem.put("height", images.get(j).height);
                mJsonImageItem.put("width", images.get(j).width);
                mJsonImageItem.put("url", mPushDataBeanList.get(j).getFileUrl());
                mJsonImageItem.put("fileId", mPushDataBeanList.get(j).getFileId());
                mJsonImageArray.put(mJsonImageItem);
            }
            json.put("images", mJsonImageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyLog.i("dddd", "relaseJson : " + json.toString());

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        try {
            String body = TowerHttpUtils.PostString("/release/content")
                    .mediaType(JSON)
                    .content(json.toString())
                    .build()
                    .execute()
                    .body()
                    .string();
            MyLog.i("dddd", "body : " + body);
            // The server answers HTTP 200 and tells a failure by the envelope's code.
            isReleaseOk = new JSONObject(body).optInt("code") == 200;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Removes the whole scratch folder, both the copies and Luban's output, whether or not the
        // release succeeded.
        FileUtils.deleteAll(new File(MyUtils.sueCrach));
        return null;
    }

}
