package com.dalvanix.tower.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.message.sdk.im.model.GroupInfo;
import com.dalvanix.tower.R;
import com.dalvanix.tower.bean.GroupBean;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ObjectBox;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-level list: each GroupBean is a header row, and its TowerGroupBeans are the rows shown
 * beneath it.
 */
public class TaQuanQqAdapter extends BaseExpandableListAdapter {
    private ArrayList<GroupBean> groupBeans;
    private Context context;

    public TaQuanQqAdapter(Context context, ArrayList<GroupBean> groupBeans) {
        this.context = context;
        this.groupBeans = groupBeans;
    }

    @Override
    public int getGroupCount() {
        return groupBeans.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return groupBeans.get(i).getTowerGroupBeans().size();
    }

    @Override
    public Object getGroup(int i) {
        return groupBeans.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns the child index itself, not the TowerGroupBean; callers look the bean up through
        // getGroup.
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come straight from positions, so they match an item only while the list order stays
        // the same.
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        // A recycled view carries the holder set in its tag below, so only views inflated here can
        // come back.
        if (view != null) {
            groupViewHolder = (GroupViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.group_name = view.findViewById(R.id.group_name);
            view.setTag(groupViewHolder);
        }
        GroupBean gb = groupBeans.get(i);
        groupViewHolder.group_name.setText(gb.getGroupName());
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        TaQuanViewHolder taQuanViewHolder;
        if (view != null) {
            taQuanViewHolder = (TaQuanViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_tq_group, null);
            taQuanViewHolder = new TaQuanViewHolder();
            taQuanViewHolder.tq_group_head = view.findViewById(R.id.tq_group_head);
            taQuanViewHolder.tq_group_name = view.findViewById(R.id.tq_group_name);
            taQuanViewHolder.tq_group_time = view.findViewById(R.id.tq_group_time);
            taQuanViewHolder.tq_group_last_info = view.findViewById(R.id.tq_group_last_info);
            taQuanViewHolder.group_message_number = view.findViewById(R.id.group_message_number);
            view.setTag(taQuanViewHolder);
        }
        TowerGroupBean towerGroupBean = groupBeans.get(i).getTowerGroupBeans().get(i1);
        taQuanViewHolder.tq_group_name.setText(towerGroupBean.getGroupName());
        // With no stored head image, the owner's avatar is fetched; seeUserinfo saves the URL, so
        // later binds take the Glide branch.
        if (TextUtils.isEmpty(towerGroupBean.getGroupHead())) {
            seeUserinfo(taQuanViewHolder, towerGroupBean);
        } else {
            Glide.with(context).load(towerGroupBean.getGroupHead()).into(taQuanViewHolder.tq_group_head);
        }
        //取出消息
        try {
            // getGroupInfo must hold JSON text. On JSONException only the stack trace is printed,
            // and the time, preview and badge keep what the reused view last showed.
            GroupInfo chatroomInfo = new GroupInfo(new JSONObject(towerGroupBean.getGroupInfo()));
            // Messages for this group are stored with speak_id equal to the group id.
            Query<TowerMessageBean> towerMessageBeanQuery = ObjectBox.get().boxFor(TowerMessageBean.class).query().equal(TowerMessageBean_.speak_id, chatroomInfo.getGroupId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build();//数据库查询语句
            if (towerMessageBeanQuery.count() > 0) {
                // The last row of the result is taken as the latest message; e.g. count 5 reads
                // index 4.
                TowerMessageBean towerMessageBean = towerMessageBeanQuery.find().get((int) (towerMessageBeanQuery.count() - 1));
                if (towerMessageBean != null) {
                    taQuanViewHolder.tq_group_time.setText(towerMessageBean.getCreate_time());
                    taQuanViewHolder.tq_group_last_info.setText(towerMessageBean.getContent());
                    // The unread badge is shown only for a count above zero.
                    if (towerMessageBean.getMessage_count() > 0) {
                        taQuanViewHolder.group_message_number.setVisibility(View.VISIBLE);
                        taQuanViewHolder.group_message_number.setText(towerMessageBean.getMessage_count() + "");
                    } else {
                        taQuanViewHolder.group_message_number.setVisibility(View.GONE);
                    }
                }
            } else {
                // With no stored messages, the time is hidden and the preview reads "加入了塔圈".
                taQuanViewHolder.tq_group_time.setVisibility(View.GONE);
                taQuanViewHolder.tq_group_last_info.setText("加入了塔圈");
                taQuanViewHolder.group_message_number.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public class GroupViewHolder {
        TextView group_name;
    }

    public class TaQuanViewHolder {
        ImageView tq_group_head;
        TextView tq_group_name;
        TextView tq_group_time;
        TextView tq_group_last_info;
        TextView group_message_number;
    }

    /**
     * Requests the owner's profile by getOwnerId. On reply it loads headUrl into the holder,
     * falling back to tower_head on error, and stores headUrl on the bean in ObjectBox.
     */
    private void seeUserinfo(TaQuanViewHolder holder, TowerGroupBean towerGroupBean) {
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", towerGroupBean.getOwnerId())//圈主id
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/center/otherUser : " + s);
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(s);
                        jsonObject.getString("nickname");
                        String headUrl = jsonObject.getString("headUrl");
                        Glide.with(context).load(headUrl).error(R.mipmap.tower_head).into(holder.tq_group_head);
                        towerGroupBean.setGroupHead(headUrl);
                        ObjectBox.get().boxFor(TowerGroupBean.class).put(towerGroupBean);
                    }
                });
    }
}
