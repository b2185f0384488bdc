/*
 * Shows the signed-in user's profile header and a paged list of their posts in one RecyclerView
 * built from three stacked adapters. The list reloads on pull-to-refresh, on a string event, and
 * when either post editor returns. initData first shows the profile JSON cached in SPUtils, then
 * fetches a fresh profile. It reloads the post list only while the shared "me_data" flag is true,
 * and clears the flag once the request is sent. Paging state lives in page and hasNextPage: the
 * scroll listener asks for the next page when the list comes to rest at its bottom, and
 * getMyselfData empties the list when page is 1 before appending results.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.FuWuSearchActivity;
import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.activity.SuiXinRecordActivity;
import com.dalvanix.tower.activity.SuiXinTextActivity;
import com.dalvanix.tower.adapter.NoDataAdapter;
import com.dalvanix.tower.adapter.diandi.DataAdapter;
import com.dalvanix.tower.adapter.diandi.InfoAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.DianDiBean;
import com.dalvanix.tower.bean.OneSelfInfoBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.NumberAnimator;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiandiFragment extends BaseFragment {

    private RecyclerView dd_recycler;
    private SwipeRefreshLayout dd_swipe;
    private InfoAdapter infoAdapter;
    private OneSelfInfoBean oneSelfInfoBean;
    private ArrayList<DianDiBean> dianDiBeans = new ArrayList<>();
    private DataAdapter dataAdapter;
    private DelegateAdapter delegateAdapter;
    private RelativeLayout dd_relative;
    private LinearLayout dd_search_w_linear;
    private LinearLayout dd_search_b_linear;
    /**
     * Status bar height in pixels. It becomes the top margin of the white search bar and the top
     * padding of the fading bar, so both sit below the transparent status bar.
     */
    private int systemStatusBarHeigth;
    private RelativeLayout dd_search_b;
    private ImageView dd_send_note;
    /**
     * Alpha of dd_search_b_linear, kept between 0 and 1 by the scroll listener.
     */
    private float top_w_al;
    /**
     * Scroll distance in pixels (200dp) over which the search bar fades from fully transparent to
     * fully opaque.
     */
    private float mark_offset;
    /**
     * Set from each page response. The scroll listener clears it before requesting the next page,
     * so repeated idle-at-bottom events during a load add no extra requests.
     */
    private boolean hasNextPage;
    /**
     * One-based page number sent as pageNum. When it is 1, getMyselfData empties the list before
     * loading.
     */
    private int page = 1;
    /**
     * Request code shared by both editors. onActivityResult reacts to it whatever the resultCode.
     */
    public static final int SEND_TEXT_CODE = 17;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImmersionBar.with(getActivity()).transparentStatusBar().init();
        // Paired with the unregister in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this);
        systemStatusBarHeigth = MyUtils.getSystemStatusBarHeigth(MyApplication.getInstance());
        View view = inflater.inflate(R.layout.fragment_diandi, container, false);
        // Must be set before initView, because the scroll listener divides by it.
        mark_offset = MyUtils.convertDpToPixel(200);
        initView(view);
        initData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String value) {
        // Only this exact string triggers a reload. Setting "me_data" to true makes initData fetch
        // the list, and page 1 makes getMyselfData clear the old entries first.
        if (value.equals("点滴刷新")){
            SPUtils.getInstance().put("me_data",true);
            page = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The adapter is made anew with the next view, so its player goes with this one.
        dataAdapter.releasePlayer();
    }

    private void initView(View view) {
        dd_send_note = view.findViewById(R.id.dd_send_note);
        dd_search_b = view.findViewById(R.id.dd_search_b);
        dd_swipe = view.findViewById(R.id.dd_swipe);
        dd_swipe.setColorSchemeColors(getActivity().getResources().getColor(R.color.theme_color));
        dd_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs only when a "me_id" is stored. Otherwise the spinner is stopped
                // at once, because no request would stop it later.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("me_id"))) {
                    ToastUtils.showToast("请先登录");
                    dd_swipe.setRefreshing(false);
                } else {
                    MyLog.i("dddd", "刷新");
                    SPUtils.getInstance().put("me_data", true);
                    page = 1;
                    initData();
                }
            }
        });
        dd_search_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),FuWuSearchActivity.class);
                intent.putExtra("type","my");
                startActivity(intent);
            }
        });
        dd_send_note.setOnClickListener(new SendNoteClickListener(this));
        view.findViewById(R.id.dd_more_b).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openDrawer();
            }
        });

        view.findViewById(R.id.dd_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openDrawer();

            }
        });

        dd_relative = view.findViewById(R.id.dd_relative);
        dd_search_w_linear = view.findViewById(R.id.dd_search_w_linear);
        dd_search_b_linear = view.findViewById(R.id.dd_search_b_linear);
        // Both bars are shifted down by the status bar height, one by margin and one by padding.
        ViewGroup.MarginLayoutParams itemLayoutParams = (ViewGroup.MarginLayoutParams) dd_search_w_linear.getLayoutParams();
        itemLayoutParams.setMargins(0, systemStatusBarHeigth, 0, 0);
        dd_search_w_linear.setLayoutParams(itemLayoutParams);
        dd_search_b_linear.setPadding(0, systemStatusBarHeigth, 0, 0);
        dd_recycler = view.findViewById(R.id.dd_recycler);

        dd_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with mark_offset 400 px (200dp at density 2), an offset of 100 px gives
                // alpha 0.25, and 600 px gives 1.5, which is clamped to 1.
                top_w_al = (float) recyclerView.computeVerticalScrollOffset() / mark_offset;
                if (top_w_al >= 1) {
                    top_w_al = 1;
                }
                if (top_w_al <= 0) {
                    top_w_al = 0;
                }
                dd_search_b_linear.setAlpha(top_w_al);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是否滑动到底部了,并且已经停止滑动
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(hasNextPage){
                        MyLog.i("dddd","滑动到底部");
                        hasNextPage = false;
                        page++;
                        getMyselfData();
                    }
                }
            }
        });
        // Adapters show in the order they are added: the profile header, then the posts, then the
        // NoDataAdapter section.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        delegateAdapter = new DelegateAdapter(layoutManager);
        dd_recycler.setLayoutManager(layoutManager);
        dd_recycler.setAdapter(delegateAdapter);
        infoAdapter = new InfoAdapter(getActivity());
        delegateAdapter.addAdapter(infoAdapter);
        dataAdapter = new DataAdapter(getActivity(), dianDiBeans);
        delegateAdapter.addAdapter(dataAdapter);
        delegateAdapter.addAdapter(new NoDataAdapter(getActivity()));
        delegateAdapter.notifyDataSetChanged();
    }


    /**
     * 发送随心弹出框
     */
    final void showSuiXinDialog() {
        // Index 0 opens the text editor and index 1 the voice recorder.
        String[] item = {"文本","语音"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                    }

                })

                .setItems(item, (parent, view, position, id) -> {
                    // Both editors use SEND_TEXT_CODE, so returning from either one goes through
                    // onActivityResult to initData.
                    if(position == 0){
                        Intent intent  = new Intent(getActivity(), SuiXinTextActivity.class);
                        startActivityForResult(intent,SEND_TEXT_CODE);
                    }else if(position == 1){
                        Intent intent  = new Intent(getActivity(), SuiXinRecordActivity.class);
                        startActivityForResult(intent,SEND_TEXT_CODE);

                    }
                    return true;
                }).configItems(new ConfigItems() {
            @Override
            public void onConfig(ItemsParams params) {
                params.backgroundColorPress = Color.parseColor("#f2f2f2");
                params.textColor = Color.BLUE;
            }
        })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(getActivity().getSupportFragmentManager());
    }

    private void initData() {
        // The cached profile is drawn first for an instant header, and the network result
        // overwrites it when it arrives.
        initUserInfo();
        getOneSelfInfo();
        // The default of true makes the first call ever load the list. Because the flag is cleared
        // right after the request, a later call that does not set it first, such as
        // onActivityResult, refreshes only the profile unless the flag is already true.
        if(SPUtils.getInstance().getBoolean("me_data",true)){
            getMyselfData();
            SPUtils.getInstance().put("me_data",false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SEND_TEXT_CODE){
            initData();
        }
    }

    private void getOneSelfInfo() {
        TowerHttpUtils.Get("/center/oneself")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/center/oneself :" + s);
                        // The raw JSON is cached under "user_info" so initUserInfo can show it on
                        // the next start before the network answers.
                        SPUtils.getInstance().put("user_info", s);
                        oneSelfInfoBean = JSON.parseObject(s, OneSelfInfoBean.class);
                        SPUtils.getInstance().put("user_id", oneSelfInfoBean.getTxId());
                        SPUtils.getInstance().put("me_phone", oneSelfInfoBean.getPhone());
                        infoAdapter.initView(oneSelfInfoBean);
                        // A refresh starts both requests, and either response stops the spinner.
                        dd_swipe.setRefreshing(false);
                    }
                });
    }


    private void initUserInfo() {
        String userInfo = SPUtils.getInstance().getString("user_info", "");
        // With an empty cache, oneSelfInfoBean keeps its previous value, which is null on the
        // first creation, and the header is left untouched.
        if(!TextUtils.isEmpty(userInfo)){
            oneSelfInfoBean = JSON.parseObject(userInfo,OneSelfInfoBean.class);
        }
        if(oneSelfInfoBean != null){
            infoAdapter.initView(oneSelfInfoBean);
        }
    }

    private void getMyselfData() {
        MyLog.i("dddd","page : " + page);
        // The cleared list is announced right away, so old entries disappear while the first page
        // loads.
        if(page == 1){
            dianDiBeans.clear();
        }
        dataAdapter.notifyDataSetChanged();
        // Twenty entries are requested per page. Each response is appended, so pages accumulate
        // until page returns to 1.
        TowerHttpUtils.Get("/center/oneselfContent")
                .addParams("pageNum",page+"")//页数
                .addParams("pageSize","20")//一页几条数据
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        MyLog.i("dddd", "/center/oneselfContent : " + s);

                        JSONObject data = JSON.parseObject(s);
                        // A true value re-enables the scroll listener's next-page request.
                        hasNextPage = data.getBoolean("hasNextPage");
                        JSONArray contentArray  = data.getJSONArray("contents");
                        for (int i = 0; i < contentArray.size(); i++) {
                            JSONObject object  = contentArray.getJSONObject(i);
                            // Each element is serialized again and parsed into a DianDiBean, then
                            // appended after the entries already held.
                            DianDiBean bean = JSON.parseObject(object.toJSONString(),DianDiBean.class);
                            dianDiBeans.add(bean);
                        }
                        dataAdapter.notifyDataSetChanged();
                        dd_swipe.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback when the fragment leaves the foreground.
        dataAdapter.stopPlayerVoice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView, when the view and its adapters are already gone.
        NumberAnimator.animationRelease();
    }
}
