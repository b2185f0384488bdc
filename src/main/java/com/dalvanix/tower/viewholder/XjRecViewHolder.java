/*
 * Looks up the row's eleven child views once by id when the holder is built and keeps them in
 * public fields. Whoever binds the row can then set these views directly without searching the
 * view tree again.
 */
package com.dalvanix.tower.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.widget.LabelLayout;

/**
 * 秀场推荐列表的条目(itme_xj_rec)
 */
public class XjRecViewHolder extends RecyclerView.ViewHolder {
    //性别背景
    public ImageView xc_background;
    //左侧头像
    public ImageView xj_lv_left;
    //昵称
    public TextView xj_left_introduce;
    //标签
    public LabelLayout xj_table_layout;
    //右侧作品外层
    public RelativeLayout xj_lv_right_relative;
    //作品封面
    public ImageView xj_lv_right;
    //横屏作品封面
    public ImageView xj_lv_right_1;
    //播放按钮
    public ImageView xj_play_bt;
    //作品介绍
    public TextView xj_right_introduce;
    //点赞
    public ImageView xj_is_favour;
    //私聊
    public ImageView xj_chat;

    public XjRecViewHolder(View itemView) {
        super(itemView);
        // Each lookup is typed by the field it is assigned to. An id missing from the inflated row
        // leaves its field null, and a view of another class under that id throws
        // ClassCastException here.
        xc_background = itemView.findViewById(R.id.xc_background);
        xj_lv_left = itemView.findViewById(R.id.xj_lv_left);
        xj_left_introduce = itemView.findViewById(R.id.xj_left_introduce);
        xj_table_layout = itemView.findViewById(R.id.xj_table_layout);
        xj_lv_right_relative = itemView.findViewById(R.id.xj_lv_right_relative);
        xj_lv_right = itemView.findViewById(R.id.xj_lv_right);
        xj_lv_right_1 = itemView.findViewById(R.id.xj_lv_right_1);
        xj_play_bt = itemView.findViewById(R.id.xj_play_bt);
        xj_right_introduce = itemView.findViewById(R.id.xj_right_introduce);
        xj_is_favour = itemView.findViewById(R.id.xj_is_favour);
        xj_chat = itemView.findViewById(R.id.xj_chat);
    }
}
