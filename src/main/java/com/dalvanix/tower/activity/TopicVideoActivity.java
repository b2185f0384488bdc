/*
 * Shows one topic with its header state (follow, like, comment count) from /topic/{id} and its
 * content in a two-column staggered grid, filled ten items at a time from /topic/page. The fields
 * isFollow, isLike, commentNum, hasNextPage and page are shared between the network callbacks and
 * the click handlers. Pull-to-refresh resets page to 1 so the list is cleared before reloading,
 * while load-more advances page only while the last response said hasNextPage. Tapping an item
 * fetches its full record and opens a player or an image screen depending on its fileType.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TopicVideoAdapter;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TopicVideoBean;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.widget.CommentDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.qcloud.xiaoshipin.Utils;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class TopicVideoActivity extends BaseActivity {
    /**
     * Chooses which request the follow button sends; it is set by the topic response and by the
     * follow and unfollow callbacks.
     */
    private boolean isFollow;
    private boolean isLike;
    private String commentNum;
    /**
     * Taken from the latest page response; it stays false until the first page arrives, so an
     * early load-more only stops the indicator.
     */
    private boolean hasNextPage;
    /**
     * One-based page number sent as pageNum: refresh sets it back to 1 and each load-more adds 1.
     */
    private int page=1;
    private String topicId;
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged updates the grid, and item clicks index into it by position.
     */
    private ArrayList<TopicVideoBean> topicVideoBeans=new ArrayList<>();
    private RecyclerView topic_video_recycler;
    private TopicVideoAdapter adapter;
    private TextView topic_video_name;
    private ImageView topic_video_image;
    private TextView topic_video_follow;
    private SmartRefreshLayout topic_video_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_video);
        topicId = getIntent().getStringExtra("topicId");
        // initView runs first because the request callbacks started in initdata write into the
        // views and adapter it sets up.
        initView();
        initdata();
    }

    private void initView() {
        topic_video_recycler = findViewById(R.id.topic_video_recycler);
         adapter = new TopicVideoAdapter(R.layout.itme_topic_video, topicVideoBeans);
        topic_video_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        topic_video_recycler.setAdapter(adapter);
        topic_video_name = findViewById(R.id.topic_video_name);
        topic_video_image = findViewById(R.id.topic_video_image);
        topic_video_follow = findViewById(R.id.topic_video_follow);
        topic_video_refresh = findViewById(R.id.topic_video_refresh);
        topic_video_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                initVideoData();
            }
        });
        topic_video_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With no further page, no request is sent; only the load-more animation is
                // stopped.
                if (!hasNextPage)
                    refreshlayout.finishLoadMore();
                else {
                    page++;
                   initVideoData();
                }
            }
        });
        topic_video_name.setText(getIntent().getStringExtra("topic_name"));

       findViewById(R.id.topic_video_linear).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The icon and flag flip at once, without waiting for a reply, unlike the follow
               // button.
               if (isLike) {
                   MyLog.i("dddd","topicID : "+topicId);
                   TowerHttpTools.topicCancelLike(topicId);
                   topic_video_image.setImageResource(R.mipmap.tq_dt_unlike);
                   isLike = false;
               } else {
                   TowerHttpTools.topicLike(topicId);
                   topic_video_image.setImageResource(R.mipmap.player_like);
                   isLike = true;
               }
           }
       });
       findViewById(R.id.topic_video_comment).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CommentDialog fragment=new CommentDialog();
               fragment.setSubjectId(topicId);
               // commentNum is the string stored by the topic response, so it is still null if the
               // dialog opens before that reply arrives.
               fragment.setComment_count(MyUtils.stringToIngter(commentNum));
               fragment.setType(3);
               fragment.show(getSupportFragmentManager().beginTransaction(),"CommentFragment");
           }
       });
       topic_video_follow.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              // The follow flag and label change only inside the request callbacks, so repeated
              // taps before a reply send the same request again.
              if (isFollow){
                cancelAttentionTpic(topicId);
              }else {
                  attentionTopic(topicId);
              }
           }
       });
        findViewById(R.id.join_topic).setOnClickListener(new View.OnClickListener() {
            // repeated fast clicks are dropped by the BanMoreClick aspect
            @BanMoreClick
            @Override
            public void onClick(View v) {
                Utils.startVideoRocding(TopicVideoActivity.this);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               TopicVideoBean topicVideoBean = topicVideoBeans.get(position);
               // A fileType of "1" opens the video player and "2" opens the image viewer; any
               // other value does nothing.
               if (topicVideoBean.getFileType().equals("1")){
                   getContentInfo(topicVideoBean.getId());
               }else if(topicVideoBean.getFileType().equals("2")){
                  getContentPicInfo(topicVideoBean.getId());
               }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
     // The topic request and the first page request are sent one after the other without waiting,
     // so their replies may arrive in either order.
     TowerHttpUtils.Get("/topic/"+topicId).build().execute(new TowerStringCallback() {
         @Override
         public void parse(String response) {
             MyLog.i("dddd","/topic/topicId : "+response);
             JSONObject jsonObject = JSON.parseObject(response);
             isFollow = jsonObject.getBoolean("follow");
             isLike = jsonObject.getBoolean("like");
             if (isFollow)
                 topic_video_follow.setText("已关注");
             else
                 topic_video_follow.setText("关注");
             if (isLike)
                 topic_video_image.setImageResource(R.mipmap.player_like);
             else
                 topic_video_image.setImageResource(R.mipmap.tq_dt_unlike);
            // Kept as a string and converted to a number only when the comment dialog is opened.
            commentNum = jsonObject.getString("commentNum");
         }
     });
     initVideoData();
    }

    private void initVideoData() {
        // The list is emptied, and the adapter told, before the request is sent.
        if (page==1) {
            topicVideoBeans.clear();
            adapter.notifyDataSetChanged();
        }
        TowerHttpUtils.Get("/topic/page")
                .addParams("id",topicId)
                .addParams("pageNum", page +"")
                .addParams("pageSize", "10")
                .addParams("date", "")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/topic/page : "+response);
                JSONObject jsonObject = JSON.parseObject(response);
                // Stored here so the next onLoadMore knows whether to request another page.
                hasNextPage = jsonObject.getBoolean("hasNextPage");
                JSONArray jsonArray = jsonObject.getJSONArray("contents");
                // Each item is appended in response order, so page 2 follows page 1 in the list.
                for (int x=0;x<jsonArray.size();x++){
                   JSONObject videoJson = jsonArray.getJSONObject(x);
                    TopicVideoBean topicVideoBean = JSON.parseObject(videoJson.toJSONString(), TopicVideoBean.class);
                    topicVideoBeans.add(topicVideoBean);
                }
                adapter.notifyDataSetChanged();
                // The same callback serves both refresh and load-more, so both indicators are
                // stopped.
                topic_video_refresh.finishRefresh();
                topic_video_refresh.finishLoadMore();

            }
        });
    }

    private void attentionTopic(String topicId) {
        TowerHttpUtils.Post("/topic/follow")
                .addParams("id",topicId)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
             MyLog.i("dddd","/topic/follow : "+response);
             isFollow=true;
             topic_video_follow.setText("已关注");
            }
        });
    }
    private void cancelAttentionTpic(String topicId) {
        // Unlike the follow request, which adds id as a parameter, the unfollow request carries id
        // in a multipart form body on a DELETE.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", topicId)
                .build();
        TowerHttpUtils.Delete("/topic/follow")
                .requestBody(requestBody)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/topic/follow : "+response);
                isFollow=false;
                topic_video_follow.setText("关注");
            }
        });
    }
    /**
     * 视频详情
     */
    private void getContentInfo(String contentId) {
        // The raw response text is passed on unparsed as "video_info", together with topicId and
        // type 4, for PlayerActivity to read.
        TowerHttpUtils.Get("/content/"+contentId)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/content/ : "+response);
                Intent intent = new Intent(TopicVideoActivity.this, PlayerActivity.class);
                intent.putExtra("video_info",response);
                intent.putExtra("topicId",topicId);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
    }
    /**
     * 图片详情
     */
    private void getContentPicInfo(String contentId) {
        // Works the same way as the video case, but passes the raw response as "image_info" to
        // ImageActivity.
        TowerHttpUtils.Get("/content/"+contentId)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/content/ : "+response);
                Intent intent = new Intent(TopicVideoActivity.this, ImageActivity.class);
                intent.putExtra("image_info",response);
                intent.putExtra("topicId",topicId);
                intent.putExtra("type",4);
                startActivity(intent);
            }
        });
    }
}
