package com.message.library.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.message.library.im.db.DBOperator;
import com.message.library.utils.FilePaths;
import com.message.sdk.LinkApplication;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.im.IMService;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatLocationInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupLocationInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.netfile.UploadManager;
import com.message.sdk.utils.LogUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Sends chat messages, 1:1 and group. A picture, voice or video without a fileId is uploaded
 * first (upload tag = message id; the file is filePath, or the FilePaths file of that id) and sent
 * once the file server returns its id. The send state is written back to the message table and
 * the listeners are told on the main thread.
 */
public class SendMessageManager implements UploadManager.OnUploadResultListener {
    private static final String TAG = SendMessageManager.class.getSimpleName();
    private static SendMessageManager instance;

    private final Set<OnSendListener> sendListeners = Collections.synchronizedSet(new HashSet<OnSendListener>());
    private final Set<OnUploadListener> uploadListeners = Collections.synchronizedSet(new HashSet<OnUploadListener>());
    private final Map<String, BaseChatInfo> uploading = Collections.synchronizedMap(new HashMap<String, BaseChatInfo>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnSendListener {
        void onSendFinished(BaseChatInfo chatInfo, boolean success);
    }

    public interface OnUploadListener {
        void onUploadFailed(BaseChatInfo chatInfo);

        void onUploading(BaseChatInfo chatInfo, int progress);
    }

    public static synchronized SendMessageManager getInstance() {
        if (instance == null) {
            instance = new SendMessageManager();
            UploadManager.getInstance().register(instance);
        }
        return instance;
    }

    private SendMessageManager() {
    }

    public void registerSendListener(OnSendListener listener) {
        sendListeners.add(listener);
    }

    public void unregisterSendListener(OnSendListener listener) {
        sendListeners.remove(listener);
    }

    public void registerUploadListener(OnUploadListener listener) {
        uploadListeners.add(listener);
    }

    public void unregisterUploadListener(OnUploadListener listener) {
        uploadListeners.remove(listener);
    }

    public void sendMessage(BaseChatInfo chatInfo) {
        chatInfo.sendState = BaseChatInfo.STATE_SENDING;
        String fileId = fileIdOf(chatInfo);
        if (fileId != null && TextUtils.isEmpty(fileId)) {
            upload(chatInfo);
        } else {
            publish(chatInfo, fileSize(chatInfo));
        }
    }

    /**
     * The file id of a media message ("" while not uploaded), null for text and location.
     */
    private static String fileIdOf(BaseChatInfo info) {
        String fileId = null;
        if (info instanceof ChatImageInfo) fileId = ((ChatImageInfo) info).fileId;
        else if (info instanceof ChatVoiceInfo) fileId = ((ChatVoiceInfo) info).fileId;
        else if (info instanceof ChatVideoInfo) fileId = ((ChatVideoInfo) info).fileId;
        else if (info instanceof GroupImageInfo) fileId = ((GroupImageInfo) info).fileId;
        else if (info instanceof GroupVoiceInfo) fileId = ((GroupVoiceInfo) info).fileId;
        else if (info instanceof GroupVideoInfo) fileId = ((GroupVideoInfo) info).fileId;
        else return null;
        return fileId == null ? "" : fileId;
    }

    private static void setFileId(BaseChatInfo info, String fileId) {
        if (info instanceof ChatImageInfo) ((ChatImageInfo) info).fileId = fileId;
        else if (info instanceof ChatVoiceInfo) ((ChatVoiceInfo) info).fileId = fileId;
        else if (info instanceof ChatVideoInfo) ((ChatVideoInfo) info).fileId = fileId;
        else if (info instanceof GroupImageInfo) ((GroupImageInfo) info).fileId = fileId;
        else if (info instanceof GroupVoiceInfo) ((GroupVoiceInfo) info).fileId = fileId;
        else if (info instanceof GroupVideoInfo) ((GroupVideoInfo) info).fileId = fileId;
    }

    private static String localPath(BaseChatInfo info) {
        if (!TextUtils.isEmpty(info.filePath)) {
            return info.filePath;
        }
        if (info instanceof ChatImageInfo || info instanceof GroupImageInfo) {
            return FilePaths.getImageFilePath(LinkApplication.getContext(), info.id);
        } else if (info instanceof ChatVoiceInfo || info instanceof GroupVoiceInfo) {
            return FilePaths.getVoiceFilePath(LinkApplication.getContext(), info.id);
        }
        return FilePaths.getVideoFilePath(LinkApplication.getContext(), info.id);
    }

    private static int fileSize(BaseChatInfo info) {
        if (fileIdOf(info) == null) {
            return 0;
        }
        File file = new File(localPath(info));
        return file.exists() ? (int) file.length() : 0;
    }

    private void upload(BaseChatInfo chatInfo) {
        uploading.put(chatInfo.id, chatInfo);
        if (!UploadManager.getInstance().addToUpload(chatInfo.id, localPath(chatInfo)).isSuccess()) {
            uploading.remove(chatInfo.id);
            uploadFailed(chatInfo);
        }
    }

    private void publish(final BaseChatInfo chatInfo, int space) {
        PublishListener listener = new PublishListener() {
            @Override
            public void publishFailed(int errorCode) {
                LogUtil.print(TAG, "send failed:" + errorCode);
                finished(chatInfo, false);
            }

            @Override
            public void response(String response) {
                boolean success;
                try {
                    success = new BaseResponse(response).success();
                } catch (JSONException e) {
                    success = false;
                }
                finished(chatInfo, success);
            }
        };
        IMService im = IMService.getInstance();
        if (chatInfo instanceof ChatTextInfo) im.sendText((ChatTextInfo) chatInfo, listener);
        else if (chatInfo instanceof ChatImageInfo) im.sendImage((ChatImageInfo) chatInfo, space, listener);
        else if (chatInfo instanceof ChatVoiceInfo) im.sendVoice((ChatVoiceInfo) chatInfo, space, listener);
        else if (chatInfo instanceof ChatVideoInfo) im.sendVideo((ChatVideoInfo) chatInfo, space, listener);
        else if (chatInfo instanceof ChatLocationInfo) im.sendLocation((ChatLocationInfo) chatInfo, listener);
        else if (chatInfo instanceof GroupTextInfo) im.sendText((GroupTextInfo) chatInfo, listener);
        else if (chatInfo instanceof GroupImageInfo) im.sendImage((GroupImageInfo) chatInfo, space, listener);
        else if (chatInfo instanceof GroupVoiceInfo) im.sendVoice((GroupVoiceInfo) chatInfo, space, listener);
        else if (chatInfo instanceof GroupVideoInfo) im.sendVideo((GroupVideoInfo) chatInfo, space, listener);
        else if (chatInfo instanceof GroupLocationInfo) im.sendLocation((GroupLocationInfo) chatInfo, listener);
        else finished(chatInfo, false);
    }

    private void finished(final BaseChatInfo chatInfo, final boolean success) {
        chatInfo.sendState = success ? BaseChatInfo.STATE_SEND_OK : BaseChatInfo.STATE_SEND_NOK;
        DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().updateChatInfo(chatInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnSendListener listener : sendListeners.toArray(new OnSendListener[0])) {
                    listener.onSendFinished(chatInfo, success);
                }
            }
        });
    }

    private void uploadFailed(final BaseChatInfo chatInfo) {
        chatInfo.sendState = BaseChatInfo.STATE_SEND_NOK;
        DBOperator.getInstance(LinkApplication.getContext()).getChatInfoDAO().updateChatInfo(chatInfo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUploadListener listener : uploadListeners.toArray(new OnUploadListener[0])) {
                    listener.onUploadFailed(chatInfo);
                }
            }
        });
    }

    @Override
    public void onUploadStart(String tag) {
    }

    @Override
    public void onUploading(String tag, final int percent) {
        final BaseChatInfo chatInfo = uploading.get(tag);
        if (chatInfo == null) {
            return;
        }
        chatInfo.fileProgress = percent;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUploadListener listener : uploadListeners.toArray(new OnUploadListener[0])) {
                    listener.onUploading(chatInfo, percent);
                }
            }
        });
    }

    @Override
    public void onUploaded(String tag, String result, int space) {
        BaseChatInfo chatInfo = uploading.remove(tag);
        if (chatInfo == null) {
            return;
        }
        setFileId(chatInfo, result);
        publish(chatInfo, space);
    }

    @Override
    public void onUploadFailed(String tag) {
        BaseChatInfo chatInfo = uploading.remove(tag);
        if (chatInfo != null) {
            uploadFailed(chatInfo);
        }
    }
}
