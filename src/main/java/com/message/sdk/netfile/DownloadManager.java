/*
 * Runs a process-wide queue of file downloads keyed by tag, one file at a time on a single
 * background worker thread. addToDownload puts a DownloadInfo into loadMap and starts the worker
 * only when none is running, as tracked by isLoading. The worker calls download() until the map is
 * empty. Each download picks one entry, makes up to three attempts with downloadFile, then removes
 * the entry whether or not it succeeded. Start, progress, finish and failure reach the registered
 * listeners on the main thread through mHandler, and loadMap and isLoading are only read and
 * changed while holding the instance lock.
 */
package com.message.sdk.netfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.message.sdk.BaseInfo;
import com.message.sdk.UrlConfig;
import com.message.sdk.netfile.model.DownloadInfo;
import com.message.sdk.netfile.support.Encoder;
import com.message.sdk.netfile.support.Global;
import com.message.sdk.netfile.support.SocketSender;
import com.message.sdk.utils.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private volatile static DownloadManager instance;

    /**
     * Message codes passed from the worker to mHandler; only their being distinct matters.
     */
    private static final int MSG_WHAT_LOAD_START = 1;
    private static final int MSG_WHAT_LOADED = 2;
    private static final int MSG_WHAT_LOADING = 3;
    private static final int MSG_WHAT_LOAD_FAILED = 4;

    //下载信息实体
    private Map<String, DownloadInfo> loadMap;

    //下载监听器
    private List<OnDownloadListener> mLoadedListeners;
    //全局socket
    private Socket downloadSocket;
    //循环下载需要的变量
    private volatile boolean isLoading;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posted
     * them. obj carries the tag and, for LOADING, arg1 carries the percent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mLoadedListeners == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_LOAD_START: {
                    String tag = (String) msg.obj;
                    for (OnDownloadListener listener : mLoadedListeners) {
                        listener.onLoadStart(tag);
                    }
                    break;
                }
                case MSG_WHAT_LOADED: {
                    String tag = (String) msg.obj;
                    for (OnDownloadListener listener : mLoadedListeners) {
                        listener.onLoaded(tag);
                    }
                    break;
                }
                case MSG_WHAT_LOADING: {
                    String tag = (String) msg.obj;
                    int value = msg.arg1;
                    for (OnDownloadListener listener : mLoadedListeners) {
                        listener.onLoading(tag, value);
                    }
                    break;
                }
                case MSG_WHAT_LOAD_FAILED: {
                    String tag = (String) msg.obj;
                    for (OnDownloadListener listener : mLoadedListeners) {
                        listener.onLoadFailed(tag);
                    }
                    break;
                }
            }
        }
    };

    private DownloadManager() {
        loadMap = new HashMap<>();
        mLoadedListeners = new ArrayList<>();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two racing callers from each creating one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns BaseInfo(false, "", 0) for a tag already queued, otherwise BaseInfo(true, "", 1)
     * whether or not a new worker was started. The duplicate check, the put and the isLoading
     * claim share one lock, so two callers cannot both start a worker.
     */
    public BaseInfo addToDownload(String tag, String mediaId, String savePath) {
        int size;
        boolean startWorker;
        synchronized (this) {
            if (loadMap.containsKey(tag)) {
                LogUtil.print(TAG, "已经有相同tag的任务存在");
                return new BaseInfo(false, "", 0);
            }
            DownloadInfo info = new DownloadInfo(tag, mediaId, savePath);
            loadMap.put(tag, info);

            size = loadMap.size();
            // size is at least 1 right after the put, so in practice this reduces to !isLoading.
            startWorker = !isLoading && size != 0;
            if (startWorker) {
                //开始循环下载
                isLoading = true;
            }
        }
        if (startWorker) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size;
                    // isLoading is cleared under the same lock that reads size 0. An addToDownload
                    // that runs before this block is counted in size, and one that runs after it
                    // sees isLoading false and starts its own worker, so no queued entry is left
                    // without a worker.
                    synchronized (DownloadManager.this) {
                        size = loadMap.size();
                        if (size == 0) {
                            //下载完成, 释放isLoading
                            isLoading = false;
                        }
                    }
                    while (size != 0) {
                        download();

                        synchronized (DownloadManager.this) {
                            size = loadMap.size();
                            if (size == 0) {
                                //下载完成, 释放isLoading
                                isLoading = false;
                            }
                        }
                    }
                }
            }
            ).start();
            return new BaseInfo(true, "", 1);
        } else {
            //已经在循环下载 不需要做任何事
            return new BaseInfo(true, "", 1);
        }
    }

    /**
     * Handles one queued entry per call. The entry's fields are copied under the lock so that the
     * network work runs without holding it.
     */
    private void download() {
        //局部变量
        String mediaId = null;
        String savePath = null;
        String tag = null;

        synchronized (this) {
            int size = loadMap.size();
            // With nothing left, the shared socket is closed and cleared and the method returns
            // without touching loadMap.
            if (size == 0) {
                //已经没有需要下载的文件了
                //release socket!!
                try {
                    if (downloadSocket != null) {
                        downloadSocket.close();
                        downloadSocket = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return;
            }
            // Takes the first entry in HashMap iteration order, which need not be the order in
            // which the tasks were added.
            for (Map.Entry<String, DownloadInfo> entry : loadMap.entrySet()) {
                tag = entry.getKey();
                DownloadInfo downloadInfo = entry.getValue();
                mediaId = downloadInfo.getMediaId();
                savePath = downloadInfo.getSavePath();
                break;
            }
        }

        //入参校验
        if (mediaId != null && savePath != null) {
            //下载开始
            Message msg_down_start = mHandler.obtainMessage();
            msg_down_start.what = MSG_WHAT_LOAD_START;
            msg_down_start.obj = tag;
            msg_down_start.sendToTarget();

            //开始下载, 重试次数为3
            boolean ret = false;
            // Up to three attempts, stopping at the first success. When downloadSocket is null,
            // each attempt opens its own connection.
            for (int i = 0; i < 3; i++) {
                LogUtil.print("DownloadManager", "try downloading:" + i);
                ret = downloadFile(downloadSocket, mediaId, savePath, tag);
                if (ret) {
                    //下载成功
                    break;
                }
            }
            //发送结果
            if (ret) {
                //下载成功
                Message msg_down_finish = mHandler.obtainMessage();
                msg_down_finish.what = MSG_WHAT_LOADED;
                msg_down_finish.obj = tag;
                msg_down_finish.sendToTarget();
            } else {
                //下载失败, 删除本地已下载的残缺文件
                File failedFile = new File(savePath);
                if (failedFile.exists()) {
                    failedFile.delete();
                }
                //下载失败
                Message msg_down_failed = mHandler.obtainMessage();
                msg_down_failed.what = MSG_WHAT_LOAD_FAILED;
                msg_down_failed.obj = tag;
                msg_down_failed.sendToTarget();
            }
        }
        //下载完成, 移除等待列表
        synchronized (this) {
            // Removed after success or after all retries fail, so a failed tag is not retried by
            // the worker and the same tag can be added again. If mediaId or savePath was null, the
            // entry is dropped with no callback at all.
            loadMap.remove(tag);
        }
    }

    /**
     * 从文件服务器下载
     *
     * @param mediaId  媒体id
     * @param savePath 保存路径
     * @return true:下载成功, false:下载失败
     */

    private boolean downloadFile(Socket socket, String mediaId, String savePath, String tag) {
        //定义下载所用的变量
        DataInputStream dataInputStream = null;
        DataOutputStream dataOutputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            //创建新socket
            if (socket == null) {
                // Connects to the file host and port from UrlConfig when no socket was passed in.
                socket = new Socket(UrlConfig.getInstance().getFileHost(), UrlConfig.getInstance().getFilePort());
            }
            dataInputStream = new DataInputStream(socket.getInputStream());
            dataOutputStream = new DataOutputStream(socket.getOutputStream());
            //下载请求
            ByteBuffer bf = ByteBuffer.allocate(Global.DEFAULT_ENCODED_SIZE);
            // Request frame: magic number, message type 2001 under Global.msgTypeTag, field 1
            // holding the mediaId, then the end marker. Only the first bf.position() bytes are
            // sent.
            Encoder.encodeMagicNum(bf);
            Encoder.encodeInt32(bf, Global.msgTypeTag, 2001);
            Encoder.encodeObject(bf, 1, mediaId);
            Encoder.encodeEndDiv(bf);
            //发包
            SocketSender.send(dataOutputStream, bf.array(), 0, bf.position());
            //构建file
            file = new File(savePath);
            // Creates missing parent directories and an empty file. FileOutputStream then
            // truncates any existing content.
            if (!file.exists()) {
                File parentDir = file.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                file.createNewFile();
            }
            //文件流
            fileOutputStream = new FileOutputStream(file);

            //读下载结果
            byte[] buffer;
            int totalLength = 0;

            //读大包
            byte[] packageHeadBuf = new byte[4];
            int k = 0;
            // If the stream ends at once, no length arrives and the attempt fails. A zero length
            // gives an empty file.
            if ((k = dataInputStream.read(packageHeadBuf, 0, packageHeadBuf.length)) != -1) {

                //将头部转换成int, 就是总字节数
                int value0 = (packageHeadBuf[0] & 0xff) << 24;
                int value1 = (packageHeadBuf[1] & 0xff) << 16;
                int value2 = (packageHeadBuf[2] & 0xff) << 8;
                int value3 = (packageHeadBuf[3] & 0xff);
                // Big-endian join of the four header bytes; for example 0x00 0x00 0x10 0x00 gives
                // 4096.
                totalLength = value0 | value1 | value2 | value3;
            } else {
                throw new IOException("stream ended before length");
            }

            // A zero or negative length skips the body, leaves an empty file and still counts as
            // success. Otherwise the body is read until the server closes the stream, and
            // totalLength only scales the progress.
            if (totalLength > 0) {
                //已读取的字节数
                int size = 0;
                buffer = new byte[1024 * 4];

                // multi is the number of bytes per percent. With totalLength 10000, multi is 100,
                // so after 4096 bytes age is 40. A message is sent only when the percent changes
                // and stays below 100; completion is signalled by onLoaded instead.
                int multi = totalLength / 100;
                int preAge = -1;
                int each = 0;
                while ((each = dataInputStream.read(buffer, 0, buffer.length)) != -1) {
                    //写进文件
                    fileOutputStream.write(buffer, 0, each);
                    size += each;
                    //总长不足100字节时不报告进度
                    if (multi != 0) {
                        int age = size / multi;
                        //界面更新一下吧
                        if (preAge != age && age < 100) {
                            Message msg_down = mHandler.obtainMessage();
                            msg_down.what = MSG_WHAT_LOADING;
                            msg_down.arg1 = age;
                            msg_down.obj = tag;
                            msg_down.sendToTarget();
                            preAge = age;
                        }
                    }
                }
            }

            // The stream is nulled after closing so the catch block does not close it a second
            // time.
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = null;
            //下载结束
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during connect, send or read closes the file, deletes the partial file
            // and falls through to return false.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            //删除残缺文件
            if (file != null && file.exists()) {
                file.delete();
            }
        } finally {
            // The socket is closed after every attempt, success or failure.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        //失败
        return false;
    }

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    public void register(OnDownloadListener listener) {
        mLoadedListeners.add(listener);
    }

    /**
     * Removes a single occurrence of the listener; an unknown listener is ignored.
     */
    public void unregister(OnDownloadListener listener) {
        if (mLoadedListeners.contains(listener)) {
            mLoadedListeners.remove(listener);
        }
    }

    public interface OnDownloadListener {
        void onLoadStart(String tag);

        void onLoading(String tag, int percent);

        void onLoaded(String tag);

        void onLoadFailed(String tag);
    }
}
