// Stand-in for the Tencent xiaoshipin demo's com.tencent.qcloud.xiaoshipin.Utils (demo code over the Tencent VOD upload SDK, not published).
package com.tencent.qcloud.xiaoshipin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Uploads and the recording screen. Each upload runs {@link #uploader} on a worker thread, adds a
 * PushDataBean per uploaded file to the caller's list, and counts the caller's latch down once when
 * done, uploaded or not. Until the backend replacement installs its own, the uploader fails every
 * file, so the lists stay empty (the callers treat that as a failed release).
 */
public class Utils {

    private static final String TAG = "xiaoshipin.Utils";

    /** The demo's recording screen (its stand-in); the manifest declares it. */
    private static final String RECORD_ACTIVITY = "com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity";

    /** Uploads one file with the server-issued signature and says where it went. */
    public interface Uploader {
        PushDataBean upload(Context context, String filePath, String signature, ProgressListener listener) throws Exception;
    }

    /** Upload progress in bytes. */
    public interface ProgressListener {
        void onProgress(long uploadBytes, long totalBytes);
    }

    /** The upload hook: fails every file until the backend replacement sets one. */
    public static volatile Uploader uploader = new Uploader() {
        @Override
        public PushDataBean upload(Context context, String filePath, String signature, ProgressListener listener) throws Exception {
            throw new UnsupportedOperationException("no upload service is configured");
        }
    };

    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Opens the demo's recording screen when the manifest declares it. */
    public static void startVideoRocding(Context context) {
        Intent intent = new Intent().setClassName(context, RECORD_ACTIVITY);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "无法录制", Toast.LENGTH_SHORT).show();
        }
    }

    public static void pushVideo(Context context, String videoPath, String signature,
                                 ArrayList<PushDataBean> result, CountDownLatch latch, ProgressListener listener) {
        List<String> paths = new ArrayList<>();
        paths.add(videoPath);
        push(context, paths, signature, result, latch, listener);
    }

    public static void pushImages(List<String> imagePaths, String signature,
                                  ArrayList<PushDataBean> result, CountDownLatch latch) {
        push(sContext, imagePaths, signature, result, latch, null);
    }

    private static void push(final Context context, final List<String> paths, final String signature,
                             final ArrayList<PushDataBean> result, final CountDownLatch latch, final ProgressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String path : paths) {
                        PushDataBean bean = uploader.upload(context, path, signature, listener);
                        synchronized (result) {
                            result.add(bean);
                        }
                    }
                } catch (Exception e) {
                    Log.w(TAG, "upload failed", e);
                } finally {
                    latch.countDown();
                }
            }
        }, TAG).start();
    }
}
