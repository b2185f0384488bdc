/*
 * Uploads files, keyed by tag, over TCP to the configured file server, with at most
 * MAX_UPLAOD_SIZE AsyncTasks running at once. addToUpload stores an UploadFileTask in mUploadMap
 * and calls upload(), which starts one idle task if a slot is free. Each task reads its whole file
 * into memory, frames it, sends it in slices while publishing progress, and returns the server's
 * reply as a string. On the main thread that reply is parsed into NetFileResult; postUploadResult
 * then notifies listeners, removes the task, frees its slot and starts the next idle task.
 */
package com.message.sdk.netfile;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.message.sdk.BaseInfo;
import com.message.sdk.UrlConfig;
import com.message.sdk.netfile.model.NetFileResult;
import com.message.sdk.netfile.support.Encoder;
import com.message.sdk.netfile.support.Global;
import com.message.sdk.netfile.support.SocketSender;
import com.message.sdk.netfile.support.StreamUtils;
import com.message.sdk.utils.FileHelper;
import com.message.sdk.utils.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UploadManager {
    /**
     * Count of started tasks that have not yet finished. It is raised in upload and lowered in
     * postUploadResult.
     */
    private int uploadSize = 0;
    /**
     * Upper bound on uploadSize, and so on how many uploads run concurrently.
     */
    private int MAX_UPLAOD_SIZE = 3;
    /**
     * Byte size of the file most recently read by any task. Each task keeps its own size for onUploaded.
     */
    private int space = 0;

    public static volatile UploadManager instance;

    private Map<String, UploadFileTask> mUploadMap;

    private List<OnUploadResultListener> mListeners;


    private UploadManager() {
        mUploadMap = new HashMap<>();
        mListeners = new ArrayList<>();
    }

    private void print(String log) {
        LogUtil.print("UploadManager", log);
    }

    /**
     * Double-checked locking, the same as in DownloadManager.getInstance.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects a duplicate tag with BaseInfo(false, "", 0). Otherwise it returns success even when
     * the task only waits in the map until a slot frees.
     */
    public BaseInfo addToUpload(String tag, String filePath) {
        print("addToUpload---tag:" + tag + "  filePath:" + filePath);
        synchronized (this) {
            if (mUploadMap.containsKey(tag)) {
                print("已经有相同tag的任务存在");
                return new BaseInfo(false, "", 0);
            }
            UploadFileTask uploadTask = new UploadFileTask();
            uploadTask.tag = tag;
            uploadTask.filePath = filePath;
            mUploadMap.put(tag, uploadTask);
        }
        upload();
        return new BaseInfo(true, "", 1);
    }

    /**
     * Starts at most one task per call: the first idle entry in HashMap order. Each add or
     * finished upload can therefore start only one more task, and entries already marked
     * isUploading are skipped.
     */
    private void upload() {
        print("当前下载数:" + uploadSize);
        if (uploadSize < MAX_UPLAOD_SIZE) {
            for (Map.Entry<String, UploadFileTask> entry : mUploadMap.entrySet()) {
                UploadFileTask task = entry.getValue();
                if (!task.isUploading) {
                    uploadSize++;
                    task.isUploading = true;
                    executeTask(task);
                    break;
                }
            }
        }
    }

    private class UploadFileTask extends AsyncTask<String, Integer, String> {
        //分片存储起来
        private final static int DIVIDE_SIZE = 100;
        public String tag;
        public String filePath;
        public boolean isUploading = false;
        /**
         * This task's own file size, reported through onUploaded so that concurrent tasks do not
         * mix up their sizes.
         */
        public int space = 0;
        /**
         * 10-second read timeout on the socket, so a silent server ends the task with an exception
         * and a null result.
         */
        private int timeOut = 10 * 1000;

        @Override
        protected String doInBackground(String... params) {
            print("upload start");
            // Listeners get onUploading(tag, 0) on the main thread before the connection is even
            // attempted.
            publishProgress(0);
            Socket socket = null;
            //发送所需的变量
            String result = null;
            InputStream fileInputstream = null;

            try {
                socket = new Socket(UrlConfig.getInstance().getFileHost(), UrlConfig.getInstance().getFilePort());
                socket.setSoTimeout(timeOut);

                print("构建文件tcp");
                //构建文件流
                DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());

                File file = new File(filePath);
                fileInputstream = new FileInputStream(file);

                int totalLength = 0;

                // available() is taken as the file length, and the whole file is read into one
                // array of that size.
                int len = fileInputstream.available();
                space = len;
                //文件存储在fileBuffer中
                byte[] fileBuffer = new byte[len];

                print("读取文件生成流");
                DataInputStream dataIs = new DataInputStream(fileInputstream);
                dataIs.read(fileBuffer);
                dataIs.close();

                //整包

                ByteBuffer bf = ByteBuffer.allocate(Global.DEFAULT_ENCODED_SIZE + fileBuffer.length);
                // Frame layout: magic number, message type 1001, field 1 holding name.suffix,
                // field 2 the suffix, field 3 the file bytes, then the end marker. The buffer is
                // sized as the file length plus DEFAULT_ENCODED_SIZE.
                Encoder.encodeMagicNum(bf);

                Encoder.encodeInt32(bf, Global.msgTypeTag, 1001);

                String suffix = FileHelper.getSuffix(filePath);
                //设置标签
                if (TextUtils.isEmpty(suffix)) {
                    // A path with no suffix or no file name ends the task with a null result,
                    // which onPostExecute reports as a failure.
                    socket.close();

                    return null;
                }
                if (TextUtils.isEmpty(FileHelper.getFileName(filePath))) {
                    socket.close();
                    return null;
                }
                String fileName = FileHelper.getFileName(filePath) + "." + suffix;

                Encoder.encodeObject(bf, 1, fileName);
                Encoder.encodeObject(bf, 2, suffix);
                Encoder.encodeObject(bf, 3, fileBuffer);
                Encoder.encodeEndDiv(bf);

                //整包长
                totalLength = bf.position();
                // A frame under 100 bytes goes in a single send, with no progress beyond the
                // initial 0.
                if (totalLength < DIVIDE_SIZE) {
                    SocketSender.send(dataOutputStream, bf.array(), 0, bf.position());
                } else {
                    //分包长
                    int divideLength = totalLength / DIVIDE_SIZE;
                    //整包长不小于100时分100次发送, 最后一片带上余下的字节
                    for (int i = 0; i < DIVIDE_SIZE; i++) {
                        //传递进度
                        publishProgress(i);
                        // Example: totalLength 1050 gives divideLength 10. Slices 0 to 98 each
                        // send 10 bytes from offset i*10, and slice 99 sends the remaining 60
                        // bytes from offset 990.
                        if (i != DIVIDE_SIZE - 1) {
                            SocketSender.send(dataOutputStream, bf.array(), i * divideLength, divideLength);
                        } else {
                            SocketSender.send(dataOutputStream, bf.array(), i * divideLength, totalLength - divideLength * i);
                        }
                    }
                }

                // The reply is read only after the whole frame is sent, and it is decoded with the
                // platform default charset.
                byte[] inputBytes = StreamUtils.input2byte(dataInputStream);
                result = new String(inputBytes);
            } catch (Exception e) {
                // Any exception leaves result null, which is later reported as a failure.
                print("netfile－exception:" + e.getMessage());
            } finally {
                if (fileInputstream != null) {
                    try {
                        fileInputstream.close();
                    } catch (IOException e1) {
                        // ignored
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        // ignored
                    }
                }
            }
            //传递结果
            print("netfile---upload finished");
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread; each published value from 0 to 99 is forwarded to
            // onUploading.
            super.onProgressUpdate(progress);
            if (progress == null || progress.length == 0) {
                return;
            }
            print(tag + "进度---" + progress[0]);
            for (OnUploadResultListener listener : mListeners) {
                listener.onUploading(tag, progress[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // There are three failure paths: an empty or null reply, a reply that does not parse
            // as JSON, and a NetFileResult that is not successful. Success sends onUploading at
            // 100, then onUploaded with getData().
            super.onPostExecute(result);
            if (TextUtils.isEmpty(result)) {
                postUploadResult(tag, false, null);
                return;
            }
            NetFileResult jsonobject = null;
            try {
                jsonobject = new NetFileResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
                postUploadResult(tag, false, null);
                return;
            }
            if (!jsonobject.isSuccess()) {
                print("netfile, 上传失败:" + jsonobject.getData());
                postUploadResult(tag, false, null);
                return;
            }
            for (OnUploadResultListener listener : mListeners) {
                listener.onUploading(tag, 100);
            }
            postUploadResult(tag, true, jsonobject.getData());
        }
    }

    /**
     * Called from onPostExecute, so it runs on the main thread. On success each listener gets the
     * finished task's own space. In every case the entry is removed, its slot is freed and the
     * next idle task is started.
     */
    private void postUploadResult(String tag, boolean success, String result) {
        if (!success) {
            for (OnUploadResultListener listener : mListeners) {
                listener.onUploadFailed(tag);
            }

        } else {
            UploadFileTask task;
            synchronized (this) {
                task = mUploadMap.get(tag);
            }
            for (OnUploadResultListener listener : mListeners) {
                listener.onUploaded(tag, result, task.space);
            }
        }
        synchronized (this) {
            mUploadMap.remove(tag);
        }
        uploadSize--;
        upload();
    }

    public interface OnUploadResultListener {
        void onUploadStart(String tag);

        void onUploading(String tag, int percent);

        void onUploaded(String tag, String result, int space);

        void onUploadFailed(String tag);
    }

    /**
     * Below API 11 execute is used; from API 11 on, the thread pool executor lets several uploads
     * run in parallel instead of one after another.
     */
    public static <Params, Progress, Result> void executeTask(AsyncTask<Params, Progress, Result> task, Params... params) {
        LogUtil.print("UploadManager", "构建task执行");
        if (Build.VERSION.SDK_INT < 11) {
            task.execute(params);
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    public void register(OnUploadResultListener mListener) {
        mListeners.add(mListener);
    }

    public void unregister(OnUploadResultListener mListener) {
        if (mListeners.contains(mListener)) {
            mListeners.remove(mListener);
        }
    }
}
