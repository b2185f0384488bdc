/*
 * Shows videos in a vertically paged RecyclerView, starting from the single video passed as JSON
 * in the "video_info" extra and appending further pages fetched by getData. The "type" extra picks
 * which server list getData pages through. transformBean converts each response's contents into
 * PlayerBean rows appended to playerBeans, the list shared with PlayerAdapter. PageLayoutManager
 * callbacks hand the selected row to the adapter for playback and reset overlays on released rows.
 * An orientation listener asks the adapter to rotate after a steady tilt, and download callbacks
 * arrive through running and taskComplete.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.task.DownloadTask;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.PlayerAdapter;
import com.dalvanix.tower.adapter.ShareClickListener;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.bean.PopBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.LoadingLineView;
import com.dalvanix.tower.widget.MyRecyclerView;
import com.dalvanix.tower.widget.PageLayoutManager;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.util.ArrayList;

public class PlayerActivity extends BaseActivity {
    /**
     * Request code for the full-screen player; a result for it makes onActivityResult restore
     * playback in the adapter.
     */
    public static int VIDEO_FULL_CODE = 291;
    private PlayerAdapter adapter;
    private MyRecyclerView player_recycler;
    private ArrayList<PlayerBean> playerBeans = new ArrayList<>();
    private PageLayoutManager layoutManager;
    private OrientationEventListener orientationEventListener;
    /**
     * Consecutive orientation readings in each band; count_limit is how many in a row trigger a
     * rotation.
     */
    private int count_90 = 0;
    private int count_270 = 0;
    private int count_0 = 0;
    private int count_limit = 10;
    private PlayerBean playerBean;
    private String createTime;
    /**
     * Overwritten by each page response; with depth it decides when getData stops requesting.
     */
    private boolean hasNextPage = true;
    /**
     * Selects the endpoint in getData (1 through 8), taken from the "type" extra with 1 as
     * default.
     */
    private int type = 1;
    private String content_id;
    /**
     * Last page number requested; getData increments it before each request, so the first request
     * asks for page 1.
     */
    private int page = 0;
    /**
     * Used only by type 1: sent as the depth parameter and raised by one each time the server
     * reports no next page.
     */
    private int depth = 2;
    private boolean isTouchLoading;
    private boolean isTouch;
    private String topicId;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isTouchLoading() {
        return isTouchLoading;
    }

    public void setTouchLoading(boolean touchLoading) {
        isTouchLoading = touchLoading;
    }

    public boolean isTouch() {
        return isTouch;
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).init();

        type = getIntent().getIntExtra("type",1);
        topicId = getIntent().getStringExtra("topicId");
        searchName = getIntent().getStringExtra("searchName");
        // initData must fill playerBeans before initView builds the adapter over that list.
        initData();
        initBottom();
        setContentView(R.layout.activity_player);
        initView();
        initSensor();
    }
    private String searchName;


    private void initSensor() {
        orientationEventListener = new OrientationEventListener(this, 20) {
            @Override
            public void onOrientationChanged(int orientation) {
                // rotate the video once the device has stayed in one orientation for count_limit readings
                if (orientation < 280 && orientation > 260 && adapter.getDirection() != 292) {
                    count_0 = 0;
                    count_270 = 0;
                    // Readings between 261 and 279 degrees count toward a +90 rotation. The check
                    // uses ==, so autoRotaion fires once per unbroken run, on the tenth reading,
                    // and not again until another band resets the count.
                    count_90++;
                    if (count_90 == count_limit) {
                        adapter.autoRotaion(90);
                    }
                } else if (orientation < 100 && orientation > 80 && adapter.getDirection() != 293) {
                    count_0 = 0;
                    // Readings between 81 and 99 degrees count toward a -90 rotation in the same
                    // way.
                    count_270++;
                    count_90 = 0;
                    if (count_270 == count_limit) {
                        adapter.autoRotaion(-90);
                    }
                } else if (orientation < 10 || orientation > 350 && adapter.getDirection() != 291) {
                    // Near-upright readings only reset the other two counters; count_0 triggers
                    // nothing here.
                    count_0++;
                    count_270 = 0;
                    count_90 = 0;
                }
            }
        };
        // Enabled here and again in onResume; onPause disables it so the sensor is not read while
        // the screen is hidden.
        orientationEventListener.enable();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets playerBeans to the single video of the new intent.
        setIntent(intent);
        initData();
        // A full refresh, because the list was cleared and refilled rather than appended to.
        adapter.notifyDataSetChanged();
        MyLog.i("dddd", "onNewIntent");
    }

    private void initView() {
        player_recycler = findViewById(R.id.player_recycler);
        layoutManager = new PageLayoutManager(this);
        layoutManager.setOnViewPagerListener(new PageLayoutManager.OnViewPagerListener() {
            // Restores a page leaving the screen to its default state: overlays visible, pause
            // icon shown, loading indicator stopped. It therefore looks right when scrolled back
            // to.
            @Override
            public void onPageRelease(View view) {
                view.findViewById(R.id.player_info_linear).setVisibility(View.VISIBLE);
                view.findViewById(R.id.player_title_linear).setVisibility(View.VISIBLE);
                view.findViewById(R.id.control_video).setVisibility(View.GONE);
                view.findViewById(R.id.control_interactive).setVisibility(View.VISIBLE);
                view.findViewById(R.id.player_start_icon).setVisibility(View.GONE);
                LoadingLineView loadingLineView = view.findViewById(R.id.loadingLineView);
                ImageView imageView = view.findViewById(R.id.player_image_start);
                imageView.setImageResource(R.mipmap.ic_player_pause);
                loadingLineView.setShowCircle(false);
                loadingLineView.setSeek(false);
            }

            @Override
            public void onPageSelected(View view) {
                // The adapter position of the newly settled page is also its index in playerBeans,
                // since the adapter is built on that list.
                int position = player_recycler.getChildAdapterPosition(view);
                PlayerAdapter.PlayerViewHolder holder = (PlayerAdapter.PlayerViewHolder) player_recycler.findContainingViewHolder(view);
                adapter.changePlayer(position, holder);
            }

            @Override
            public void onPageAttached(View view) {

            }
        });
        player_recycler.setLayoutManager(layoutManager);
        adapter = new PlayerAdapter(this, playerBeans);
        getLifecycle().addObserver(adapter);
        player_recycler.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player_recycler.scrollToPosition(playerBeans.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orientationEventListener != null) {
            orientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    private void initBottom() {
        final View contentView = findViewById(android.R.id.content);
        // Runs once: after the first layout the content frame's height is set to the bottom of the
        // visible window frame, then the listener removes itself. Later changes to the visible
        // frame therefore do not resize it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                //获取contentView在窗体的可视位置
                //设置根布局的高度为可视高度   这样一来根布局的高度跟随者contentView的可视高度变化
                findViewById(android.R.id.content).getLayoutParams().height = r.bottom;
                findViewById(android.R.id.content).requestLayout();//请求重新布局
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Logs the key and completion percentage of a running download delivered through the listener
     * proxy.
     */
    public void running(DownloadTask task) {
        MyLog.i("dddd", "running key : " + task.getKey());
        int p = task.getPercent();
        task.getConvertSpeed();
        task.getSpeed();
        MyLog.i("dddd", " p : " + p);
    }


    public void taskComplete(DownloadTask task) {
        // The save dialog lives in the adapter and is closed when the download completes. Aria tells
        // each registered screen of every download, so a save started elsewhere finds none here.
        if (adapter.getDialog() != null) {
            adapter.getDialog().dismiss();
        }
        ToastUtils.showToast("保存成功");
    }

    /**
     * Parses the "video_info" extra into the first row and records its createTime and id, which
     * getData sends as the date and id of every page request. transformBean runs before the clear,
     * so that row's id comes from the old list size.
     */
    private void initData() {
        String video_json = getIntent().getStringExtra("video_info");
        VideoInfoBean video_bean = JSON.parseObject(video_json, VideoInfoBean.class);
        createTime = video_bean.getCreateTime();
        playerBean = transformBean(video_bean);
        content_id = video_bean.getId();
        playerBeans.clear();
        playerBeans.add(playerBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the full-screen request restores
        // playback.
        if (requestCode == VIDEO_FULL_CODE) {
            adapter.videoRecover();
        }
    }

    /**
     * Copies a server VideoInfoBean into the PlayerBean the adapter displays. The id is one more
     * than the list size at conversion time: with 3 rows loaded, a batch of two gets ids 4 and 5,
     * because each is added before the next is converted. Video and user fields stay unset when
     * those objects are null, and counts become strings. Topics and reminded users are
     * re-serialised as JSON arrays of id and name, "[]" when absent.
     */
    private PlayerBean transformBean(VideoInfoBean video_bean) {
        PlayerBean playerBean = new PlayerBean();
        playerBean.setId(1L * (playerBeans.size() + 1));
        playerBean.setCreateTime(video_bean.getCreateTime());
        playerBean.setContent_id(video_bean.getId());
        playerBean.setVidoe_introduce(video_bean.getDetails());
        if (video_bean.getVideo() != null) {
            playerBean.setCoverUrl(video_bean.getVideo().getFurl());
            playerBean.setUrl(video_bean.getVideo().getUrl());
            playerBean.setVideo_h(video_bean.getVideo().getHeight());
            playerBean.setVideo_w(video_bean.getVideo().getWidth());
        }
        if (video_bean.getUser() != null) {
            playerBean.setHead_url(video_bean.getUser().getHeadUrl());
            playerBean.setTowerId(video_bean.getUser().getId());
            playerBean.setName(video_bean.getUser().getNickname());
            playerBean.setIsfollow(video_bean.getUser().isFollow());
        }
        playerBean.setMusterId(video_bean.getMusterId());
        playerBean.setSc_count(video_bean.getCollectNum() + "");
        playerBean.setZan_count(video_bean.getLikeNum() + "");
        playerBean.setComment_count(video_bean.getCommentNum() + "");
        playerBean.setIs_sc(video_bean.isCollect());
        playerBean.setIs_zan(video_bean.isLike());
        playerBean.setPrice(video_bean.getPrice());
        playerBean.setType(video_bean.getType());
        playerBean.setTemplateId(video_bean.getTemplateId());
        playerBean.setAddress(video_bean.getAddress());
        JSONArray array = new JSONArray();
        if (video_bean.getTopics() != null) {
            for (int i = 0; i < video_bean.getTopics().size(); i++) {
                JSONObject object = new JSONObject();
                object.put("id", video_bean.getTopics().get(i).getId());
                object.put("name", video_bean.getTopics().get(i).getName());
                array.add(object);
            }
        }
        playerBean.setTopics(array.toJSONString());
        JSONArray array2 = new JSONArray();
        if (video_bean.getRemindUsers() != null) {
            for (int i = 0; i < video_bean.getRemindUsers().size(); i++) {
                JSONObject object = new JSONObject();
                object.put("id", video_bean.getRemindUsers().get(i).getId());
                object.put("name", video_bean.getRemindUsers().get(i).getNickname());
                array2.add(object);
            }
        }
        playerBean.setAbouts(array2.toJSONString());
        return playerBean;
    }

    /**
     * Requests the next page for the current type and appends its contents. Types 2 to 8 stop once
     * a response reported no next page. Type 1 instead moves one level deeper: from depth 2, a
     * reply without a next page makes the following call ask for depth 3 page 1. Another such
     * reply leads to depth 4 page 1, and the call after that returns because depth exceeds 3.
     */
    public void getData() {
        MyLog.i("dddd", "hasNext : " + hasNextPage + "  depth : " + depth);
        GetBuilder postBuilder = null;
        if (type == 1) {
            if (hasNextPage == false && depth > 3) {
                return;
            }
            page++;
            if (hasNextPage == false) {
                depth++;
                page = 1;
            }
            postBuilder = TowerHttpUtils.Get("/content/page");
            postBuilder.addParams("depth", depth + "");
        } else if (type == 2) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/center/content/page");
        } else if (type == 3) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/muster/content/page");
        } else if (type == 4) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/topic/content/page");
            postBuilder.addParams("topicId",topicId);
        } else if (type == 5) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/praise/content/page");
        }else if (type == 6) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/center/centerSearch/content/page");
            postBuilder.addParams("name",searchName);
        }else if (type == 7) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/collect/content/page");
        } else if (type == 8) {
            if (hasNextPage == false) {
                return;
            }
            page++;
            postBuilder = TowerHttpUtils.Get("/shop/content/page");
        }
        // Shared by every type; date is the createTime of the video from the most recent initData,
        // so every page is requested against it.
        postBuilder.addParams("id", content_id);
        postBuilder.addParams("pageNum", page + "");
        postBuilder.addParams("pageSize", "10");
        postBuilder.addParams("date",createTime);
        postBuilder.build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/content/page : " + s);

                        JSONObject object = JSON.parseObject(s);

                        hasNextPage = object.getBoolean("hasNextPage");
                        JSONArray array = object.getJSONArray("contents");
                        // An empty batch requests again at once: type 1 advances its page or
                        // depth, while other types stop only if hasNextPage came back false.
                        if (array.size() == 0) {
                            getData();
                            return;
                        }
                        // Taken before appending, so the inserted range starts right after the old
                        // last row.
                        int now_count = playerBeans.size();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject video_json = array.getJSONObject(i);
                            VideoInfoBean video_bean = JSON.parseObject(video_json.toJSONString(), VideoInfoBean.class);

                            PlayerBean playerBean = transformBean(video_bean);
                            playerBeans.add(playerBean);
                        }
                        MyLog.i("dddd", "now_count : " + now_count);
                        adapter.notifyItemRangeInserted(now_count, array.size());
                    }
                });
    }

    /**
     * 分享弹窗: the full share sheet (ShareClickListener) of the item whose view was tapped.
     */
    public void openVideoPopupwindow(View view, final PopBean popBean, boolean isFollow, String ownerId, String previewId) {
        // The tapped view's adapter position indexes playerBeans directly, since the adapter
        // shares that list.
        new ShareClickListener(adapter, playerBeans.get(player_recycler.findContainingViewHolder(view).getAdapterPosition())).onClick(view);
    }
}
