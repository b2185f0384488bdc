/*
 * Builds a template on the server from releaseJson. It fetches an upload signature, then copies
 * the chosen images of the first three entries of "details" into sueCrach and uploads each entry's
 * copies as one batch. Each batch blocks on a CountDownLatch until it completes, so batches run
 * one after another. The returned url and fileId are written back into the same image objects, and
 * the whole JSON is posted to "/template". doInBackground reports its outcome only through the
 * data field, which onPostExecute reads to show a failure toast or to hand the template id and
 * name back to the activity.
 */
package com.dalvanix.tower.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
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

public class UploadTemplateTask extends AsyncTask<String,Integer,String> {

    /**
     * Weak, so the activity can be collected while the upload runs; onPostExecute checks get() for
     * null before using the activity.
     */
    private WeakReference<Activity> reference;
    /**
     * Edited in place: chosen image objects receive their uploaded url and fileId, and this same
     * object is then sent as the request body.
     */
    private JSONObject releaseJson;
    private Dialog mDialog;
    /**
     * Serves the first batch only; a CountDownLatch cannot be reset, so the second and third
     * batches each replace it with a new latch of count 1.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private String templateName;
    public UploadTemplateTask(Activity context, JSONObject json, String templateName){
        reference = new WeakReference<>(context);
        this.releaseJson = json;
        this.templateName = templateName;
    }

    /**
     * Returns null in every case; success is signalled only by a non-empty data field.
     */
    @Override
    protected String doInBackground(String... strings) {

        String signature = null;

        try {
            // The reply is an envelope whose code must be 200 and whose data object carries
            // signature.
            String body = TowerHttpUtils.Get("/basic/signature").build().execute().body().string();
            MyLog.i("dddd","body : " + body);

            JSONObject json = JSON.parseObject(body);

            if (json.getInteger("code") == 200){

                JSONObject jsonobject = json.getJSONObject("data");

                signature = jsonobject.getString("signature");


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

        // Any failure above leaves signature null, so the task stops before copying or uploading
        // anything and data stays null, which onPostExecute reports as a failure.
        if (TextUtils.isEmpty(signature)){
            ToastUtils.showToast("签名获取失败");
            return null;
        }



        // The copies made by changeFileName go into sueCrach, so the directory is created first if
        // absent.
        File file = new File(MyUtils.sueCrach);

        if (!file.exists()){
            file.mkdirs();
        }

        final ArrayList<PushDataBean> pushDataList = new ArrayList<>();

        ArrayList<String> file1 = new ArrayList<>();
        ArrayList<String> file2 = new ArrayList<>();
        ArrayList<String> file3 = new ArrayList<>();
        // chosenN holds the JSON object of each image whose copy succeeded, in the same order as
        // fileN holds the copy paths, so upload results can be matched back by index.
        ArrayList<JSONObject> chosen1 = new ArrayList<>();
        ArrayList<JSONObject> chosen2 = new ArrayList<>();
        ArrayList<JSONObject> chosen3 = new ArrayList<>();

        String templateId = "";

        try {
            JSONArray jsonArray = releaseJson.getJSONArray("details");

            MyLog.i("dddd","jsonArray length : " + jsonArray.size());

            // Only entries 0, 1 and 2 of details are queued; images of any later entry are walked
            // but never queued. An image is queued only when its url is non-empty and is_choice is
            // true, and it is skipped when changeFileName returns null.
            for (int i =0;i<jsonArray.size();i++){

                JSONObject json = jsonArray.getJSONObject(i);

                JSONArray images = json.getJSONArray("images");

                MyLog.i("dddd","image length : " + images.size());

                for (int j =0;j<images.size();j++){
                    JSONObject image = images.getJSONObject(j);

                    if (i == 0){
                            if (!TextUtils.isEmpty(image.getString("url")) && image.getBooleanValue("is_choice")){
                                String copy = changeFileName(image.getString("url"));
                                if (copy != null){
                                    file1.add(copy);
                                    chosen1.add(image);
                                }

                            }

                    }else if (i == 1){
                        if (!TextUtils.isEmpty(image.getString("url")) && image.getBooleanValue("is_choice")){
                            String copy = changeFileName(image.getString("url"));
                            if (copy != null){
                                file2.add(copy);
                                chosen2.add(image);
                            }

                        }
                    }else if (i == 2){
                        if (!TextUtils.isEmpty(image.getString("url")) && image.getBooleanValue("is_choice")){

                            String copy = changeFileName(image.getString("url"));
                            if (copy != null){
                                file3.add(copy);
                                chosen3.add(image);
                            }

                        }
                    }

                }

            }

        } catch (JSONException e) {
            // A malformed details array stops the scan, but whatever was queued before the error
            // is still uploaded.
            e.printStackTrace();
        }

        if (file1.size() > 0){

            // await blocks this background thread until the latch reaches zero, and the results
            // are then read from pushDataList; an interrupt only prints the trace and the code
            // goes on with whatever results are present.
            Utils.pushImages(file1,signature,pushDataList,countDownLatch);

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = releaseJson.getJSONArray("details").getJSONObject(0).getJSONArray("images");
                // Results are written back by position: upload i fills the i-th queued image of detail 0.
                for (int i =0;i<pushDataList.size();i++){
                    JSONObject json_ = chosen1.get(i);
                    json_.put("url",pushDataList.get(i).getFileUrl());
                    json_.put("fileId",pushDataList.get(i).getFileId());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The shared list is cleared so the second batch's results start at index 0 and line up
        // with chosen2.
        if (file2.size() > 0){
            countDownLatch = null;
            countDownLatch = new CountDownLatch(1);
            pushDataList.clear();

            Utils.pushImages(file2,signature,pushDataList,countDownLatch);

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                JSONObject json_ = releaseJson.getJSONArray("details").getJSONObject(1);
                JSONArray jsonArray = json_.getJSONArray("images");
                for (int i =0;i<pushDataList.size();i++){
                    JSONObject jsonobject = chosen2.get(i);
                    jsonobject.put("url",pushDataList.get(i).getFileUrl());
                    jsonobject.put("fileId",pushDataList.get(i).getFileId());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Same pattern for detail 2: a fresh latch, an emptied result list, then index-wise
        // write-back into chosen3.
        if (file3.size() > 0){
            countDownLatch = null;
            countDownLatch = new CountDownLatch(1);
            pushDataList.clear();

            Utils.pushImages(file3,signature,pushDataList,countDownLatch);

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = releaseJson.getJSONArray("details").getJSONObject(2).getJSONArray("images");
                for (int i =0;i<pushDataList.size();i++){
                    JSONObject json_ = chosen3.get(i);
                    json_.put("url",pushDataList.get(i).getFileUrl());
                    json_.put("fileId",pushDataList.get(i).getFileId());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        MyLog.i("dddd","json : " + releaseJson.toJSONString());

        try {
            templateId = releaseJson.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An absent or empty id sends the JSON as a raw string body to "/template". With an id,
        // the else branch posts the same JSON to the same path through a prebuilt RequestBody.
        // Either way the reply's data field becomes the value onPostExecute reads.
        if (TextUtils.isEmpty(templateId)){

            MyLog.i("dddd","zou zhe li ");
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            try {
                String body = TowerHttpUtils.PostString("/template")
                        .mediaType(mediaType)
                        .content(releaseJson.toString()).build().execute().body().string();

                MyLog.i("dddd", "body : " + body);

                JSONObject json = JSON.parseObject(body);
                data = json.getString("data");

            } catch (IOException e) {
                // An IOException leaves data null, which onPostExecute turns into the failure
                // toast.
                e.printStackTrace();
                MyLog.i("dddd","请求异常 ");
            }


        }else {
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody useridRequestBody = RequestBody.create(mediaType, String.valueOf(releaseJson));
                try {
                    String body = TowerHttpUtils.PostJson("/template").requestBody(useridRequestBody).build()
                            .execute().body().string();
                    MyLog.i("dddd", "body xiu_gai : " + body);

                    JSONObject json = JSON.parseObject(body);
                    data = json.getString("data");

                } catch (IOException e) {
                    e.printStackTrace();
                }

        }

        // Removes the copies after either post; the early return above skips this, but at that
        // point nothing has been copied yet.
        FileUtils.deleteAll(new File(MyUtils.sueCrach));

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown on the UI thread before doInBackground starts and closed in onPostExecute whatever
        // the outcome.
        mDialog = WeiboDialogUtils.createLoadingDialog(reference.get(), "模板生成中...");
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        WeiboDialogUtils.closeDialog(mDialog);

        // Empty data means no signature was obtained, the post failed, or the reply carried no
        // data.
        if (TextUtils.isEmpty(data)){
            ToastUtils.showToast("模板创建失败");
        }else {

            Activity activity = reference.get();
            // The activity may have been collected during the upload; the result is then dropped.
            if (activity == null){
                return;
            }
            // The activity's own intent carries template_id and template_name back with result
            // code 40, and finishing the activity delivers them to its caller.
            Intent intent = activity.getIntent();
            intent.putExtra("template_id",data);
            intent.putExtra("template_name",templateName);
            activity.setResult(40,intent);
            activity.finish();

        }
    }


    /**
     * Template id from the "/template" reply; written in doInBackground, read in onPostExecute,
     * and null until a post yields one.
     */
    private String data;

    /** Counts the copies made, so names taken in the same millisecond stay distinct. */
    private int copyCount;

    /**
     * Copies path into the scratch directory under a millisecond timestamp and a running count,
     * keeping the text after the last dot. For example, "/x/a.b.jpg" becomes
     * sueCrach + "1700000000000_0.jpg". A failed copy is logged and null is returned.
     */
    private String changeFileName(String path){
        String[] path_ends = path.split("\\.");
        String append = MyUtils.sueCrach + System.currentTimeMillis() + "_" + (copyCount++) + "."+path_ends[path_ends.length-1];

        //新路径对应的文件
        File destFile = new File(append);

        try {
            FileUtils.copyFolder(new File(path), destFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return append;
    }

}
