package com.dalvanix.tower.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.SessionBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ObjectBox;

import java.util.List;

/**
 * 消息面板的友聊列表适配器
 */
public class TqChatAdapter extends BaseQuickAdapter<SessionBean, TqChatAdapter.TqChatViewHolder> {

    public TqChatAdapter(int layoutResId, List<SessionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(TqChatViewHolder holder, SessionBean bean) {
        // If either the head URL or the name is empty, the row's name and head are filled later by
        // the /center/otherUser response, and this branch leaves those two views unset until the
        // response arrives.
        if (TextUtils.isEmpty(bean.getTo_user_head()) || TextUtils.isEmpty(bean.getTo_user_name())) {
            seeUserinfo(holder, bean);
        } else {
            holder.tq_chat_name.setText(bean.getTo_user_name());
            Glide.with(mContext).asBitmap().load(bean.getTo_user_head()).error(R.mipmap.tower_head).into(holder.tq_chat_head);

        }
        holder.tq_chat_last_text.setText(bean.getMessage_content());
        holder.tq_chat_time.setText(bean.getCreate_time());

        // A count of 0 hides the badge, and any other value, negatives included, is shown as plain
        // text.
        if (bean.getMessage_count() == 0) {
            holder.message_number.setVisibility(View.GONE);
        } else {
            holder.message_number.setText("" + bean.getMessage_count());
            holder.message_number.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the other user by to_user_id. On success it fills the row, copies nickname and
     * headUrl back onto the bean and saves the bean in the SessionBean box, so later binds for
     * this session skip the request once both values are non-empty.
     */
    private void seeUserinfo(TqChatViewHolder holder, SessionBean sessionBean) {
        TowerHttpUtils.Get("/center/otherUser").addParams("id", sessionBean.getTo_user_id())
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/center/otherUser : " + response);
                        JSONObject object = JSON.parseObject(response);
                        String nickname = object.getString("nickname");
                        String headUrl = object.getString("headUrl");
                        holder.tq_chat_name.setText(nickname);
                        Glide.with(mContext).load(headUrl).error(R.mipmap.tower_head).into(holder.tq_chat_head);
                        sessionBean.setTo_user_head(headUrl);
                        sessionBean.setTo_user_name(nickname);
                        ObjectBox.get().boxFor(SessionBean.class).put(sessionBean);
                    }
                });
    }

    public static class TqChatViewHolder extends BaseViewHolder {
        TextView tq_chat_name;
        ImageView tq_chat_head;
        TextView tq_chat_last_text;
        TextView tq_chat_time;
        TextView message_number;

        public TqChatViewHolder(View itemView) {
            super(itemView);
            tq_chat_name = itemView.findViewById(R.id.tq_chat_name);
            tq_chat_head = itemView.findViewById(R.id.tq_chat_head);
            tq_chat_last_text = itemView.findViewById(R.id.tq_chat_last_text);
            tq_chat_time = itemView.findViewById(R.id.tq_chat_time);
            message_number = itemView.findViewById(R.id.message_number);
        }
    }
}
