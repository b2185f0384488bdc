package com.message.library.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.message.library.R;
import com.message.library.im.ui.SmsActivity;
import com.message.sdk.LinkApplication;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The one notification for chat messages that arrive while their chat is not open. notifyList
 * holds the senders it stands for; tapping it opens the chat with the latest sender.
 */
public class NotifManager {
    private static NotifManager instance;
    private static final int SMS_NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "message_im";
    private final List<String> notifyList = new ArrayList<String>();

    public static synchronized NotifManager getInstance() {
        if (instance == null)
            instance = new NotifManager();
        return instance;
    }

    private NotifManager() {
    }

    public List<String> getNotifyList() {
        return notifyList;
    }

    public void showSMSNotifi(BaseChatInfo chatInfo) {
        Context context = LinkApplication.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (!notifyList.contains(chatInfo.from)) {
            notifyList.add(chatInfo.from);
        }
        Intent intent = new Intent(context, SmsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SmsActivity.INTENT_PARAM_CALLID, chatInfo.from);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String text = chatInfo instanceof ChatTextInfo ? ((ChatTextInfo) chatInfo).content
                : LinkApplication.getInstance().getString("receive_a_text_msg");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_logo_notification)
                .setContentTitle(chatInfo.from)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        nm.notify(SMS_NOTIFY_ID, builder.build());
    }

    public void cancelSMS() {
        Context context = LinkApplication.getContext();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(SMS_NOTIFY_ID);
    }
}
