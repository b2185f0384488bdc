package com.message.library.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.message.library.R;
import com.message.library.im.IMUnreadMsgNumInfo;
import com.message.sdk.LinkApplication;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.GroupTextInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The conversation list: one row per contact or group with its latest message, time and unread
 * count.
 */
public class SmsContactAdapter extends IMAdapter<BaseChatInfo> {
    private final LayoutInflater inflater;
    private final String userId;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public SmsContactAdapter(Context context, String userId) {
        this.inflater = LayoutInflater.from(context);
        this.userId = userId;
    }

    private static class ViewHolder {
        TextView name;
        TextView content;
        TextView time;
        TextView unread;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_sms_contact_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.sms_contact_name);
            holder.content = convertView.findViewById(R.id.sms_contact_content);
            holder.time = convertView.findViewById(R.id.sms_contact_time);
            holder.unread = convertView.findViewById(R.id.sms_contact_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseChatInfo info = getItem(position);
        String peer;
        if (info.mType == BaseChatInfo.Type.group) {
            peer = TextUtils.isEmpty(info.name) ? info.to : info.name;
        } else {
            peer = userId.equals(info.to) ? info.from : info.to;
        }
        holder.name.setText(peer);
        holder.content.setText(summary(info));
        holder.time.setText(timeFormat.format(new Date(info.createTime)));
        int unread = info.mType == BaseChatInfo.Type.user ? IMUnreadMsgNumInfo.getInstance().getUnreadMsgNum(peer) : 0;
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(unread));
        return convertView;
    }

    private static String summary(BaseChatInfo info) {
        if (info instanceof ChatTextInfo) {
            return ((ChatTextInfo) info).content;
        }
        if (info instanceof GroupTextInfo) {
            return ((GroupTextInfo) info).content;
        }
        String key;
        switch (info.msgType) {
            case pic:
                key = "receive_a_image_msg";
                break;
            case video:
                key = "receive_a_vidio_msg";
                break;
            case audio:
                key = "receive_a_audio_msg";
                break;
            case location:
                key = "receive_a_location_msg";
                break;
            case emoji:
                key = "receive_a_emoji_msg";
                break;
            default:
                key = "receive_a_text_msg";
                break;
        }
        return LinkApplication.getInstance().getString(key);
    }
}
