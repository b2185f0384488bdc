/*
 * Shows one collection as a header with its cover, title, price, counts and like, collect and
 * comment buttons, followed by a two-column grid of its contents loaded page by page. onCreate
 * reads musterId from the intent and builds the views and listeners, then initData fetches the
 * detail, and only after that reply is the first content page requested. The package-visible
 * fields cpInfoBean, musterId, info, cpt_is_like and cpt_is_collect are shared with the separate
 * listener classes, which read them and, for like and collect, change them. Pull-to-refresh
 * restarts at page 1, and load-more advances only while the server reports a next page.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.CompilationsInfoAdapter;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.CpInfoBean;
import com.dalvanix.tower.bean.VideoInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CompilationsInfoActivity extends BaseActivity
{
    private SmartRefreshLayout cpt_info_refresh;
    private RecyclerView cpt_info_recycler;
    /**
     * The adapter holds this same list object, so it is only cleared and appended to, never
     * reassigned.
     */
    private ArrayList<VideoInfoBean> ctps = new ArrayList<>();
    private CompilationsInfoAdapter adapter;
    /**
     * Number of the last requested content page, starting at 1 and sent as the string pageNum.
     */
    private int page = 1;
    /**
     * Set from each page reply and false until the first reply arrives, so a load-more before then
     * just stops.
     */
    private boolean hasNextPage;

    private TextView cpts_name, cpt_intro, cpt_buy_count, cpt_content_size, cpt_like_count, cpt_collect_count,
            cpt_comment_count, cpt_price;

    /**
     * Package-visible so LikeListener and CollectListener can swap these icons.
     */
    ImageView cpt_is_like, cpt_is_collect;
    private ImageView cpt_comment, cpt_bg;
    /**
     * Parsed collection detail, null until the /muster reply arrives; the listeners read it and
     * change it.
     */
    CpInfoBean cpInfoBean;
    String musterId;
    /**
     * Raw /muster response text, which BuyOnceListener forwards unparsed.
     */
    String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_compilations_info);
        musterId = getIntent().getStringExtra("musterId");

        MyLog.i("dddd", "musterId : " + musterId);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cpt_info_refresh = findViewById(R.id.cpt_info_refresh);
        cpt_info_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, which clears the list before reloading.
                page = 1;
                getMusterContent(page + "");
            }
        });
        cpt_info_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no next page, no request will stop the load-more spinner, so it is stopped
                // here.
                if (hasNextPage) {
                    page++;
                    getMusterContent(page + "");
                } else {
                    refreshLayout.finishLoadMore();
                    ToastUtils.showToast("已经没有更多了");
                }
            }
        });
        // Type "1" from the intent hides the buy bar at once, and initData decides again when the
        // detail arrives.
        if (TextUtils.equals(getIntent().getStringExtra("type"), "1"))
        {
            findViewById(R.id.cpt_buy_linear).setVisibility(View.GONE);
        } else
        {
            findViewById(R.id.cpt_buy_linear).setVisibility(View.VISIBLE);
        }

        cpt_info_recycler = findViewById(R.id.cpt_info_recycler);
        adapter = new CompilationsInfoAdapter(R.layout.itme_cpt_video, ctps);
        cpt_info_recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The header is attached before any reply arrives because initData writes into the views
        // that initHeadView stores.
        adapter.addHeaderView(initHeadView());
        cpt_info_recycler.setAdapter(adapter);
        findViewById(R.id.cpt_once_buy).setOnClickListener(new BuyOnceListener(this));
        findViewById(R.id.add_cpt_cart).setOnClickListener(new AddCartListener(this));
        adapter.setOnBuyMusterListener(new BuyMusterListener(this));
        findViewById(R.id.user_info_linear).setOnClickListener(new ChatListener(this));
    }

    private void initData() {
        // This request runs once per screen; its reply fills the header, sets the buy bar, and
        // gives the adapter its free count and price before starting the first page load.
        TowerHttpUtils.Get("/muster/" + musterId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/muster : " + response);
                // The raw text is kept before parsing so it can be forwarded unchanged.
                info = response;
                cpInfoBean = JSON.parseObject(response, CpInfoBean.class);
                Glide.with(cpt_bg).load(cpInfoBean.getUrl()).into(cpt_bg);
                cpts_name.setText(cpInfoBean.getTitle());
                cpt_price.setText("塔币：" + cpInfoBean.getPrice());
                cpt_intro.setText("简介：" + cpInfoBean.getDetails());
                cpt_buy_count.setText(cpInfoBean.getBuyNum() + "人已购买");
                cpt_content_size.setText("目录：" + cpInfoBean.getNum());
                if (cpInfoBean.isLike()) {
                    cpt_is_like.setImageResource(R.mipmap.player_like);
                } else {
                    cpt_is_like.setImageResource(R.mipmap.tq_dt_unlike);
                }
                cpt_like_count.setText(cpInfoBean.getLikeNum() + "");

                if (cpInfoBean.isCollect()) {
                    cpt_is_collect.setImageResource(R.mipmap.player_collect);
                } else {
                    cpt_is_collect.setImageResource(R.mipmap.qt_dt_unsc);
                }
                cpt_collect_count.setText(cpInfoBean.getCollectNum() + "");
                cpt_comment_count.setText(cpInfoBean.getCommentNum() + "");
                // The buy bar hides once bought, for type "1" and for a free collection (price
                // compared as the string "0").
                if (cpInfoBean.isBuy()) {
                    findViewById(R.id.cpt_buy_linear).setVisibility(View.GONE);
                } else if (cpInfoBean.getType().equals("1"))
                {
                    findViewById(R.id.cpt_buy_linear).setVisibility(View.GONE);
                } else if (cpInfoBean.getPrice().equals("0"))
                {
                    findViewById(R.id.cpt_buy_linear).setVisibility(View.GONE);
                } else
                {
                    findViewById(R.id.cpt_buy_linear).setVisibility(View.VISIBLE);
                }
                // The adapter gets the free count and price before any contents are bound; a
                // buyer has every content open.
                adapter.setFreeNum(cpInfoBean.isBuy() ? cpInfoBean.getNum() : cpInfoBean.getFreeNum());
                // For example, an unbought collection with num 12 and freeNum 3 gives the adapter
                // 3, and a bought one gives 12.
                adapter.setPrice(cpInfoBean.getPrice());
                // The first content page is requested only at this point, so items bind with the
                // free count and price already set.
                getMusterContent(page + "");
            }
        });
    }

    private View initHeadView() {
        // The header is inflated against the recycler for its layout params but not attached,
        // because the adapter adds it as a header.
        View view = LayoutInflater.from(this).inflate(R.layout.cpt_head, cpt_info_recycler, false);
        cpts_name = view.findViewById(R.id.cpts_name);
        cpt_intro = view.findViewById(R.id.cpt_intro);
        cpt_buy_count = view.findViewById(R.id.cpt_buy_count);
        cpt_content_size = view.findViewById(R.id.cpt_content_size);
        cpt_is_like = view.findViewById(R.id.cpt_is_like);
        cpt_like_count = view.findViewById(R.id.cpt_like_count);
        cpt_is_collect = view.findViewById(R.id.cpt_is_collect);
        cpt_collect_count = view.findViewById(R.id.cpt_collect_count);
        cpt_comment = view.findViewById(R.id.cpt_comment);
        cpt_comment_count = view.findViewById(R.id.cpt_comment_count);
        cpt_bg = view.findViewById(R.id.cpt_bg);
        cpt_price = view.findViewById(R.id.cpt_price);

        // Each count and its icon share one listener, so tapping either one toggles the same
        // state.
        cpt_collect_count.setOnClickListener(clickCollect);
        cpt_is_collect.setOnClickListener(clickCollect);
        cpt_is_like.setOnClickListener(clickLike);
        cpt_like_count.setOnClickListener(clickLike);
        cpt_comment.setOnClickListener(commentClick);
        cpt_comment_count.setOnClickListener(commentClick);
        return view;
    }

    private void getMusterContent(String page) {
        // the first page replaces the current list
        if (ctps != null) {
            // Clearing happens before the request is sent, so the grid is empty while page 1
            // loads.
            if (page.equals("1")) {
                ctps.clear();
                adapter.notifyDataSetChanged();
            }
        }
                TowerHttpUtils.Get("/muster/page").addParams("id",musterId).addParams("pageNum", page).addParams("pageSize", "10")
                        .build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/muster/page : " + response);

                        JSONObject jsonObject = JSON.parseObject(response);
                        hasNextPage = jsonObject.getBoolean("hasNextPage");
                        // Each entry in contents is re-serialized and parsed into a VideoInfoBean,
                        // then appended after the entries from earlier pages.
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            VideoInfoBean videoInfoBean = JSON.parseObject(jsonArray.getJSONObject(i).toJSONString(), VideoInfoBean.class);
                            ctps.add(videoInfoBean);
                        }

                        adapter.notifyDataSetChanged();
                        // Both spinners are stopped on every reply, whichever action started the
                        // load.
                        cpt_info_refresh.finishRefresh();
                        cpt_info_refresh.finishLoadMore();
                    }
                });
    }

    /**
     * These listeners are built when the activity object is constructed, before onCreate, and
     * initHeadView attaches them to the header views.
     */
    private View.OnClickListener clickLike = new LikeListener(this);

    private View.OnClickListener clickCollect = new CollectListener(this);

    private View.OnClickListener commentClick = new CommentListener(this);

}
