/*
 * Shows videos full screen in a vertical pager and keeps pulling more pages from the server as the
 * user swipes. onCreate reads the feed type and filters from the intent. initData seeds the shared
 * playerBeans list from VideoInfoTool plus the intent's video, initView binds the pager adapter to
 * that same list, and getData appends each fetched page to it before notifying the adapter. The
 * paging counters page, depth and hasNextPage are shared state: getData advances them on each call
 * and the response callback updates them.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.VideoPageAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.VideoInfoTool;
import com.dalvanix.tower.widget.VerticalViewPager;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;

/**
 * 播放全屏页
 */
public class VideoActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches in order to resume playback through the adapter.
     */
    public static int VIDEO_FULL_CODE = 291;
    private VerticalViewPager video_page;
    private VideoPageAdapter adapter;

    /**
     * Backing list shared with VideoPageAdapter. initData seeds it and getData's callback appends
     * to it, so its size also drives the load-more check and the ids given by transformBean.
     */
    private ArrayList<PlayerBean> playerBeans = new ArrayList<>();

    /**
     * Id of the video the screen opened with, sent as the id parameter on every page request.
     */
    private String content_id;

    /**
     * Used only by type 1. It starts at 2 and goes up when a depth runs out of pages, so depths 2,
     * 3 and 4 are fetched before loading stops.
     */
    private int depth = 2;
    /**
     * Last page number requested. It is incremented before each request, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * Sent as the date parameter; it starts as the opening video's create time.
     */
    private String createTime = "";
    /**
     * Set from each response. When it is false, types 2 to 11 stop loading and type 1 moves to the
     * next depth.
     */
    private boolean hasNextPage = true;
    /**
     * Holds the last bean built in initData, which is the intent's video; getData reads its create
     * time for types 9 to 11.
     */
    private PlayerBean playerBean;
    /**
     * Feed source taken from the intent, using the numbered key below; defaults to 1.
     */
    private int type = 1;
    /**
     * Filter sent as the type parameter for type 11; defaults to "3" when the intent has none.
     */
    private String fwType;
    private String topicId;
    private String searchName;

    //1：无限刷新      2：好友动态    3：群动态    4：话题     5：点赞  6：搜索  7：收藏   8:商品  9:搜索  10 视频处理的搜索 11 标签搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).init();
        type = getIntent().getIntExtra("type", 1);
        topicId = getIntent().getStringExtra("topicId");
        searchName = getIntent().getStringExtra("searchName");
        // A missing or empty search text becomes "", so the name parameter is never null.
        if (TextUtils.isEmpty(searchName)) {
            searchName = "";
        }
        fwType = getIntent().getStringExtra("fwType");
        if (TextUtils.isEmpty(fwType)) {
            fwType = "3";
        }
        // Order matters here: initData fills playerBeans before initView hands that list to the
        // adapter, and getData runs last so its callback finds the adapter already set.
        setContentView(R.layout.activity_video);
        initData();
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls clear on the VideoInfoTool singleton that initData read its starting list from.
        VideoInfoTool.getInstance().clear();
    }

    private void initView() {
        video_page = findViewById(R.id.video_page);
        adapter = new VideoPageAdapter(this, playerBeans);
        video_page.setAdapter(adapter);
        // Lets the adapter receive this activity's lifecycle events.
        getLifecycle().addObserver(adapter);
        video_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                MyLog.i("dddd", "select : " + position);
                // Prefetches when fewer than six entries remain from the selected one. With 10
                // entries, selecting position 5 gives 10 - 5 = 5 and calls getData; position 4
                // gives 6 and does not.
                if (playerBeans.size() - position < 6) {
                    getData();
                }
                // Starts playback for the selected page whether or not more data was requested.
                adapter.starVideo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passes the entry count, one past the last index, so the pager aims at the end of the
        // list, where initData placed the intent's video.
        video_page.setCurrentItem(playerBeans.size());
    }

    /**
     * 获取VideoInfoTool中的videoInfoBeans
     */
    private void initData() {
        // Starts from an empty list, appends any cached videos from VideoInfoTool in order, then
        // adds the video passed in the intent as JSON under video_info.
        playerBeans.clear();
        ArrayList<VideoInfoBean> videoInfoBeans = VideoInfoTool.getInstance().getVideoInfoBeans();
        if (null != videoInfoBeans) {
            for (VideoInfoBean bean : videoInfoBeans) {
                playerBean = transformBean(bean);
                playerBeans.add(playerBean);
            }
        }
        // The intent's video becomes the source of the date and id parameters used by every page
        // request.
        VideoInfoBean bean = JSON.parseObject(getIntent().getStringExtra("video_info"), VideoInfoBean.class);
        createTime = bean.getCreateTime();
        playerBean = transformBean(bean);
        content_id = bean.getId();
        playerBeans.add(playerBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_FULL_CODE) {
            // Resumes the adapter's video when returning from the request started with
            // VIDEO_FULL_CODE.
            adapter.videoRecover();
        }
    }

    /**
     * 分页获取视频列表数据
     */
    public void getData() {
        MyLog.i("dddd", "hasNext : " + hasNextPage + "  depth : " + depth);
        // Each type branch picks an endpoint and its extra filters. All branches share the id,
        // pageNum, pageSize and date parameters added after the chain.
        GetBuilder builder = null;
        String url = "/content/page";
        if (type == 1) {
            // Type 1 walks through depths. When depth 2 reports no next page, the next call
            // increments page, then switches to depth 3 and resets page to 1. The same happens
            // from depth 3 to depth 4. When depth 4 ends, depth > 3 holds and the call returns
            // without a request.
            if (!hasNextPage && depth > 3) {
                return;
            }
            // Incremented before the depth check, so the reset to 1 replaces it whenever the depth
            // changes.
            page++;
            if (!hasNextPage) {
                depth++;
                page = 1;
                hasNextPage = true;
            }
            builder = TowerHttpUtils.Get(url);
            builder.addParams("depth", "" + depth);
        } else if (type == 2) {
            // Types 2 to 11 stop once the server reports no next page.
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/center/content/page";
            builder = TowerHttpUtils.Get(url);
        } else if (type == 3) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/muster/content/page";
            builder = TowerHttpUtils.Get(url);
        } else if (type == 4) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/topic/content/page";
            builder = TowerHttpUtils.Get(url);
            builder.addParams("topicId", topicId);
        } else if (type == 5) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/praise/content/page";
            builder = TowerHttpUtils.Get(url);
        } else if (type == 6) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/center/centerSearch/content/page";
            builder = TowerHttpUtils.Get(url);
            builder.addParams("name", searchName);
        } else if (type == 7) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/collect/content/page";
            builder = TowerHttpUtils.Get(url);
        } else if (type == 8) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/shop/content/page";
            builder = TowerHttpUtils.Get(url);
        } else if (type == 9) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/shop/search";
            builder = TowerHttpUtils.Get(url);
            builder.addParams("name", searchName);
            builder.addParams("fileType", "1");
            // Re-reads the create time of the opening video held in playerBean; the response
            // callback never reassigns that field.
            createTime = playerBean.getCreateTime();
        } else if (type == 10) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/show/searchContent/page";
            builder = TowerHttpUtils.Get(url);
            builder.addParams("name", searchName);
            builder.addParams("fileType", "1");
            createTime = playerBean.getCreateTime();
        } else if (type == 11) {
            if (!hasNextPage) {
                return;
            }
            page++;
            url = "/shop/condition";
            builder = TowerHttpUtils.Get(url);
            builder.addParams("type", fwType);
            builder.addParams("topicId", topicId);
            createTime = playerBean.getCreateTime();
        }

        builder.addParams("id", content_id);
        builder.addParams("pageNum", "" + page);
        // Pages hold ten items each. Combined with the prefetch threshold of six in
        // onPageSelected, a new page is requested while several unseen entries remain.
        builder.addParams("pageSize", "10");
        builder.addParams("date", createTime);
        MyLog.i("dddd", "get url : " + url + " page : " + page);
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/content/page : " + response);
                JSONObject object = JSON.parseObject(response);
                // Updates the flag that the next getData call checks, before the contents are
                // processed.
                hasNextPage = object.getBoolean("hasNextPage");
                JSONArray jsonArray = object.getJSONArray("contents");
                // An empty page triggers the next request at once. Under type 1 this may move to
                // the next depth; for other types it ends the chain if hasNextPage is now false.
                if (jsonArray.size() == 0) {
                    getData();
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Reparses each item into a VideoInfoBean and converts it like the initial
                    // entries, appending it to the end of the shared list.
                    PlayerBean bean = transformBean(JSON.parseObject(jsonObject.toJSONString(), VideoInfoBean.class));
                    playerBeans.add(bean);
                }

                // Refreshes the pager once after the whole page is appended, not once per item.
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Maps a server VideoInfoBean to the pager's PlayerBean. Video and user fields are copied only
     * when those objects exist, and the counts are turned into strings.
     */
    private PlayerBean transformBean(VideoInfoBean bean) {
        PlayerBean result = new PlayerBean();
        // The id is the list size plus one at call time, so each bean added right after conversion
        // gets its 1-based position: with 3 entries, the next bean gets id 4.
        result.setId((long) (playerBeans.size() + 1));
        result.setCreateTime(bean.getCreateTime());
        result.setContent_id(bean.getId());
        result.setVidoe_introduce(bean.getDetails());
        if (bean.getVideo() != null) {
            result.setCoverUrl(bean.getVideo().getFurl());
            result.setUrl(bean.getVideo().getUrl());
            result.setVideo_h(bean.getVideo().getHeight());
            result.setVideo_w(bean.getVideo().getWidth());
        }
        if (bean.getUser() != null) {
            result.setHead_url(bean.getUser().getHeadUrl());
            result.setTowerId(bean.getUser().getId());
            result.setName(bean.getUser().getNickname());
            result.setIsfollow(bean.getUser().isFollow());
        }
        result.setMusterId(bean.getMusterId());
        result.setSc_count("" + bean.getCollectNum());
        result.setZan_count("" + bean.getLikeNum());
        result.setComment_count("" + bean.getCommentNum());
        result.setIs_sc(bean.isCollect());
        result.setIs_zan(bean.isLike());
        result.setPrice(bean.getPrice());
        result.setType(bean.getType());
        result.setTemplateId(bean.getTemplateId());
        result.setAddress(bean.getAddress());
        // Topics become a JSON array of objects with id and name; a null topic list yields the
        // empty array string "[]".
        JSONArray array = new JSONArray();
        if (bean.getTopics() != null) {
            for (int i = 0; i < bean.getTopics().size(); i++) {
                VideoInfoBean.TopicsBean topicsBean = bean.getTopics().get(i);
                JSONObject object = new JSONObject();
                object.put("id", topicsBean.getId());
                object.put("name", topicsBean.getName());
                array.add(object);
            }
        }
        result.setTopics(array.toJSONString());
        // Reminded users are flattened the same way, with the nickname stored as name.
        JSONArray array1 = new JSONArray();
        if (bean.getRemindUsers() != null) {
            for (int i = 0; i < bean.getRemindUsers().size(); i++) {
                VideoInfoBean.RemindUsersBean remindUsersBean = bean.getRemindUsers().get(i);
                JSONObject object = new JSONObject();
                object.put("id", remindUsersBean.getId());
                object.put("name", remindUsersBean.getNickname());
                array1.add(object);
            }
        }

        result.setAbouts(array1.toJSONString());
        return result;
    }
}
