/*
 * Sends one-shot actions to the app API: an SMS code request, toggles for like, collect and
 * follow, and a channel record. Each action POSTs its id as a form field through TowerHttpUtils.
 * Each matching cancel sends a DELETE to the same path with the id in a multipart form body.
 * Replies go through TowerStringCallback, so only code 200 reaches the parse overrides here, which
 * just log; other codes, bad JSON and network failures use that class's handling. None of the
 * methods return anything, so callers cannot learn the outcome from them.
 */
package com.dalvanix.tower.nettools;

import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class TowerHttpTools {
    /**
     * This uses TowerStringCallback, so only a reply with code 200 shows the success toast.
     * Other codes, including session expiry, are handled in TowerStringCallback.
     */
    public static void sendSmsCode(String phone) {
        // The phone string is sent unchanged as the phone form field, with no format check here.
        TowerHttpUtils.Post("/basic/sendSMS")
                .addParams("phone", phone).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast("网络异常");
                    }

                    @Override
                    public void parse(String data) {
                        ToastUtils.showToast("短信发送成功");
                    }
                });
    }

    public static void contentLike(String id) {
        MyLog.i("dddd", "");
        // Pairs with contentCancelLike, which sends a DELETE to the same /content/like path.
        TowerHttpUtils.Post("/content/like")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/content/like : " + data);
                    }
                });
    }

    public static void contentCancelLike(String id) {
        // Built as multipart/form-data with the field id, the same name the POST uses. The whole
        // body goes to the DELETE builder through requestBody.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        // Delete from TowerHttpUtils adds the same DeviceType and token headers as the POST, so
        // the server sees the same user for the like and the cancel.
        TowerHttpUtils.Delete("/content/like")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/content/like :" + data);
                    }
                });
    }

    /**
     * Topics follow the content pattern: a POST to /topic/like, undone by topicCancelLike's DELETE
     * on that path.
     */
    public static void topicLike(String id) {
        TowerHttpUtils.Post("/topic/like")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/topic/like : " + data);
                    }
                });
    }

    public static void topicCancelLike(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/topic/like")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/topic/like :" + data);
                    }
                });
    }

    /**
     * Muster likes use /muster/like; musterCancelLike removes one with a DELETE there.
     */
    public static void musterLike(String id) {
        TowerHttpUtils.Post("/muster/like")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/like : " + data);
                    }
                });
    }

    public static void musterCancelLike(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/muster/like")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/like :" + data);
                    }
                });
    }

    /**
     * Collecting uses its own /content/collect path, separate from liking, so a like and a collect
     * on one item are independent requests.
     */
    public static void contentCollect(String id) {
        TowerHttpUtils.Post("/content/collect")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/content/collect : " + data);
                    }
                });
    }

    public static void contentCancelCollect(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/content/collect")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/content/collect :" + data);
                    }
                });
    }


    /**
     * The muster collect pairs with musterCancelCollect on /muster/collect.
     */
    public static void musterCollect(String id) {
        TowerHttpUtils.Post("/muster/collect")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/collect : " + data);
                    }
                });
    }

    public static void musterCancelCollect(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/muster/collect")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/collect :" + data);
                    }
                });
    }

    /**
     * Follows a user by id through /user/follow; userCancelFollow sends a DELETE to the same path.
     */
    public static void userFollow(String id) {
        TowerHttpUtils.Post("/user/follow")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/collect : " + data);
                    }
                });
    }

    public static void userCancelFollow(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/user/follow")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/muster/collect :" + data);
                    }
                });
    }

    /**
     * This POSTs the id to /comment/like, and commentCancelFollow DELETEs it from there.
     */
    public static void commentFollow(String id) {
        TowerHttpUtils.Post("/comment/like")
                .addParams("id", id).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/comment/like : " + data);
                    }
                });
    }

    public static void commentCancelFollow(String id) {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id).build();
        TowerHttpUtils.Delete("/comment/like")
                .requestBody(requestBody).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/comment/like :" + data);
                    }
                });
    }

    public static void recordLogin() {
        // Sends the value stored under channel in SPUtils as the code field. It is read at call
        // time, so whatever is stored then is what the server receives.
        TowerHttpUtils.Post("/user/channel")
                .addParams("code", SPUtils.getInstance().getString("channel")).build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) throws JSONException {
                        MyLog.i("dddd", "/user/channel : " + data);
                    }
                });
    }
}
