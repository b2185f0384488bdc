/*
 * Shows another user's profile from a UserinfoQBean that fastjson parses from the user_info string
 * extra. The profile sits in a header view on a ParentRecyclerView, whose MultiTypeAdapter gets a
 * one-item list and the user's id. The header wires the preview image to a video or image viewer
 * and the chat icon to TowerChatActivity once the messaging Connection is up. It also wires the
 * follow label to follow and unfollow requests through TowerHttpTools. Pull-to-refresh loads
 * nothing and only ends the spinner.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.branetra.chat.call.im.ui.VideoShowActivity;
import com.message.sdk.auth.Connection;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.MultiTypeAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.UserinfoQBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.test.testBean;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.widget.ParentRecyclerView;
import com.dalvanix.tower.widget.StoreSwipeRefreshLayout;

import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity {
    private StoreSwipeRefreshLayout user_info_refresh;
    private ParentRecyclerView user_info_recycler;
    private MultiTypeAdapter adapter;
    /**
     * Parsed once in onCreate and read by every header binding; the follow handler also changes
     * its follow flag so later taps toggle the right way.
     */
    private UserinfoQBean userinfoQBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // This must run before initView, which reads the bean for the adapter id and for the
        // header.
        userinfoQBean= JSON.parseObject(getIntent().getStringExtra("user_info"),UserinfoQBean.class);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_info_refresh = findViewById(R.id.user_info_refresh);
        user_info_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads nothing; clearing the flag at once hides the spinner that the
                // pull started.
                user_info_refresh.setRefreshing(false);
            }
        });
        user_info_recycler = findViewById(R.id.user_info_recycler);
        user_info_recycler.initLayoutManager(this);
        ArrayList<Object> list = new ArrayList<>();
        // A single testBean gives the list one item under the header.
        list.add(new testBean());
        adapter = new MultiTypeAdapter(R.layout.layout_item_category_default,list,userinfoQBean.getId());
        adapter.setParentRecyclerView(user_info_recycler);
        adapter.addHeaderView(initHeadView());
        user_info_recycler.setAdapter(adapter);
    }

    private View initHeadView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_user_info, null);
        TextView user_info_add_gz = inflate.findViewById(R.id.user_info_add_gz);
        ImageView user_head = inflate.findViewById(R.id.user_head);
        TextView user_sig = inflate.findViewById(R.id.user_sig);
        TextView user_info_name = inflate.findViewById(R.id.user_info_name);
        ImageView user_info_chat = inflate.findViewById(R.id.user_info_chat);
        TextView user_info_id = inflate.findViewById(R.id.user_info_id);
        TextView user_info_place = inflate.findViewById(R.id.user_info_place);
        TextView user_info_attention = inflate.findViewById(R.id.user_info_attention);
        TextView user_info_fans = inflate.findViewById(R.id.user_info_fans);
        ImageView preview_image = inflate.findViewById(R.id.preview_image);
        //设置视频图片
        if (userinfoQBean.getMv()!=null){
            Glide.with(this).asBitmap().load(userinfoQBean.getMv().getFurl()).into(preview_image);
        }
        preview_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userinfoQBean.getMv()==null){return;}
                // A non-empty video url wins and opens the video player; otherwise the furl, used
                // above as the thumbnail, is opened as a still image.
                if (!TextUtils.isEmpty(userinfoQBean.getMv().getUrl())){
                    Intent intent = new Intent(UserInfoActivity.this, VideoShowActivity.class);
                    intent.putExtra("videoPath",userinfoQBean.getMv().getUrl());
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(UserInfoActivity.this, PreviewImageActivity.class);
                    intent.putExtra("image",userinfoQBean.getMv().getFurl());
                    startActivity(intent);
                }
            }
        });
        user_sig.setText(userinfoQBean.getAutograph());
        GlideApp.with(this).asBitmap().load(userinfoQBean.getHeadUrl()).into(user_head);
        user_info_name.setText(userinfoQBean.getNickname());
        user_info_id.setText("塔兮ID："+userinfoQBean.getTxId());
        user_info_attention.setText("关注："+userinfoQBean.getFollowNum());
        user_info_fans.setText("粉丝："+userinfoQBean.getFansNum());
        if (userinfoQBean.isFollow()){
            user_info_add_gz.setText("已关注");
        }else {
            user_info_add_gz.setText("关注");
        }
        //跳转聊天
        user_info_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Connection is down, a tap only starts connecting with the stored me_id;
                // the chat screen opens on a later tap once connected.
                if (Connection.getInstance().isConnected()) {
                    Intent intent = new Intent(UserInfoActivity.this, TowerChatActivity.class);
                    intent.putExtra("to_user", userinfoQBean.getId());
                    intent.putExtra("to_user_name", userinfoQBean.getNickname());
                    startActivity(intent);
                }else {
                    Connection.getInstance().connect(SPUtils.getInstance().getString("me_id"));
                }
            }
        });
        //关注点击
        user_info_add_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the bean's flag flip right after the request call, with no result
                // checked, so the next tap sends the opposite request.
                if (userinfoQBean.isFollow()){
                    TowerHttpTools.userCancelFollow(userinfoQBean.getId());
                    user_info_add_gz.setText("关注");
                    userinfoQBean.setFollow(false);
                    MyLog.i("dddd","取消关注");
                }else {
                    TowerHttpTools.userFollow(userinfoQBean.getId());
                    user_info_add_gz.setText("已关注");
                    userinfoQBean.setFollow(true);
                    MyLog.i("dddd","关注");
                }
            }
        });
        //地址
        if (TextUtils.isEmpty(userinfoQBean.getAddress()) || userinfoQBean.getAddress().equals("null")) {
            user_info_place.setVisibility(View.GONE);
        }else {
            user_info_place.setText("位置："+userinfoQBean.getAddress());
        }
        return inflate;
    }

}
