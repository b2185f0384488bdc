/*
 * Sends a local image or a link to QQ or Qzone through the Tencent instance held by MyApplication.
 * Each method fills a Bundle with QQShare keys and passes an IUiListener. Completion shows a
 * "share succeeded" toast, cancellation does nothing, and errors are logged in every method except
 * shareUrlToQzone. Image shares use the image type with a local path, and the extra-int flag
 * decides whether the Qzone entry is hidden or opened automatically. Link shares use the default
 * type with a title, a summary taken from the video name and a target URL.
 */
package com.dalvanix.tower.tools;

import android.app.Activity;
import android.os.Bundle;

import com.dalvanix.tower.base.MyApplication;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareUtils {
    /**
     * 只能QQ
     *
     * @param activity
     */
    public static void shareToQQ(Activity activity, String imageLocalUrl) {
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "塔西");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // This flag hides the Qzone item in the QQ share panel, which limits the share to QQ
        // chats.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        MyApplication.getInstance().getTencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // ToastUtils.showToast re-posts itself to the main thread, so this callback does
                // not depend on which thread the SDK uses.
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(UiError e) {

                MyLog.i("dddd", "error : " + e.errorDetail);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 分享到qq空间
     *
     * @param activity
     * @param imageLocalUrl
     */
    public static void shareQzone(Activity activity, String imageLocalUrl) {

        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "塔西");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // The call is still shareToQQ. Only this auto-open flag, in place of the hide flag used in
        // shareToQQ, sends the image toward Qzone.
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        MyApplication.getInstance().getTencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(UiError e) {

                MyLog.i("dddd", "error : " + e.errorDetail);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 发送连接到QQ
     * @param activity
     * @param url
     * @param videoName
     */
    public static void shareUrlToQQ(Activity activity,String url,String videoName){
        final Bundle params = new Bundle();
        // The default type is a rich link, which needs the title, summary and target URL set
        // below.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享了一个视频");// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, videoName);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);// 内容地址
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "塔西");// appName
        MyApplication.getInstance().getTencent().shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtils.showToast("分享成功");
            }

            @Override
            public void onError(UiError e) {

                MyLog.i("dddd", "error : " + e.errorDetail);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 分享连接到QQ空间
     * @param activity
     * @param url
     * @param videoName
     */
    public static void shareUrlToQzone(Activity activity,String url,String videoName){
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享了一个视频");// 标题
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, videoName);// 摘要
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);// 内容地址
        // The same link keys are sent through shareToQzone, without the app name, and this
        // listener's onError does nothing.
        MyApplication.getInstance().getTencent().shareToQzone(activity,params,new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtils.showToast("分享成功");
            }
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
            }
        });
    }
}
