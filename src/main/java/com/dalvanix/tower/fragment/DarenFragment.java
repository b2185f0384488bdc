/*
 * Shows an expert ranking for one classify id. The first three entries fill a fixed header, each
 * slot with an avatar, a name, a profile tap and a tip button, and the later entries fill a paged
 * list below. Loading first shows the entries cached in ObjectBox for the id, then requests
 * /show/talent/rank. A non-empty response replaces the cached entries for that id and redraws the
 * header. Load-more appends further pages to the list without caching them. Tapping a row or a
 * header avatar fetches that user's profile and opens the user info screen.
 */
package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.adapter.DarenAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.DarenBean;
import com.dalvanix.tower.bean.DarenBean_;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.RoundImageView;
import com.dalvanix.tower.widget.TowerInputDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarenFragment extends BaseFragment {
    private RecyclerView xj_expert_recyclerv;
    private SmartRefreshLayout xj_expert_smartrefresh;
    private ArrayList<DarenBean> darenBeans = new ArrayList<>();
    private DarenAdapter adapter;
    private RoundImageView daren_head_one;
    private RoundImageView daren_head_two;
    private RoundImageView daren_head_three;
    private TextView daren_name_one;
    private TextView daren_name_two;
    private TextView daren_name_three;
    private DarenBean one_daren;
    private DarenBean two_daren;
    private DarenBean three_daren;
    /**
     * Classify id, used both as the cache query key and as the request's id parameter. It defaults
     * to "1", and a value set after the view is created affects only later loads.
     */
    private String daten_id = "1";
    public void setDaten_id(String daten_id) {
        this.daten_id = daten_id;
    }
    /**
     * 1-based page sent as pageNum. Refresh resets it to 1, and load-more raises it before each
     * request.
     */
    private int page = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daren,container,false);
        initView(view);
        return view;
    }
    private void initView(View view){
        xj_expert_smartrefresh = view.findViewById(R.id.xj_expert_smartrefresh);
        xj_expert_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData();
            }
        });
        xj_expert_smartrefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page moves forward before the request so that nextPage sends the new number.
                // An empty response appends nothing.
                page = page +1;
                nextPage();
            }
        });
        xj_expert_recyclerv = view.findViewById(R.id.xj_expert_recyclerv);
        xj_expert_recyclerv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DarenAdapter(R.layout.item_fragment_daren,darenBeans);
        // The header holds the three top slots. It must exist before initData runs, because
        // initTopThree writes into its views.
        adapter.addHeaderView(initHead());
        xj_expert_recyclerv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes darenBeans, which holds only the entries after the top
                // three.
                DarenBean bean = darenBeans.get(position);
                getUserinfo(bean.getUser_id());
            }
        });
        initData();
    }
    private View initHead(){
        // All three slots are wired the same way. The tip button checks its slot field, asks for a
        // numeric amount and posts it through dashang. The avatar opens the profile only when the
        // slot is filled.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_daren_top,null,false);
        daren_head_one = view.findViewById(R.id.daren_head_one);
        daren_name_one = view.findViewById(R.id.daren_name_one);
        view.findViewById(R.id.daren_ds_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The slot field is null whenever the last list shown has no entry for this slot.
                if(one_daren == null){
                    ToastUtils.showToast("暂无可打赏达人");
                    return;
                }
                TowerInputDialog dialog = new TowerInputDialog(getActivity(),"打赏金额");
                // Input is limited to digits, and the entered text is passed on unchanged as the
                // amount.
                dialog.setInput_edit_type(InputType.TYPE_CLASS_NUMBER);
                dialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String money) {
                        // one_daren is read when the amount is entered, not when the dialog
                        // opened. A reload in between therefore tips whoever holds slot one at
                        // that moment.
                        dashang(money,one_daren.getUser_id());
                    }
                });
            }
        });
        daren_head_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on an empty slot's avatar is ignored silently, unlike the tip button,
                // which shows a toast.
                if(one_daren != null){
                    getUserinfo(one_daren.getUser_id());
                }
            }
        });
        daren_name_two = view.findViewById(R.id.daren_name_two);
        daren_head_two = view.findViewById(R.id.daren_head_two);
        view.findViewById(R.id.daren_ds_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(two_daren == null){
                    ToastUtils.showToast("暂无可打赏达人");
                    return;
                }
                TowerInputDialog dialog = new TowerInputDialog(getActivity(),"打赏金额");
                dialog.setInput_edit_type(InputType.TYPE_CLASS_NUMBER);
                dialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String money) {
                        dashang(money,two_daren.getUser_id());
                    }
                });
            }
        });
        daren_head_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyLog.i("dddd","达人2  ： "+(two_daren == null));
                if(two_daren != null){
                    getUserinfo(two_daren.getUser_id());
                }

            }
        });
        daren_head_three = view.findViewById(R.id.daren_head_three);
        daren_name_three = view.findViewById(R.id.daren_name_three);
        view.findViewById(R.id.daren_ds_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(three_daren == null){
                    ToastUtils.showToast("暂无可打赏达人");
                    return;
                }
                TowerInputDialog dialog = new TowerInputDialog(getActivity(),"打赏金额");
                dialog.setInput_edit_type(InputType.TYPE_CLASS_NUMBER);
                dialog.show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String money) {
                        dashang(money,three_daren.getUser_id());
                    }
                });
            }
        });
        daren_head_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(three_daren != null){
                    getUserinfo(three_daren.getUser_id());
                }
            }
        });
        return view;
    }
    /**
     * Shows the cached entries at once, then asks the server for fresh ones through updata. This
     * runs on the first load and on every refresh.
     */
    private void initData(){
        /**
         * 从数据库中获取   达人信息
         */
        MyLog.i("dddd"," daten_id : "+daten_id);
        Box<DarenBean> box = ObjectBox.get().boxFor(DarenBean.class);
        // Only entries stored under exactly the current id are loaded, since the match is
        // case-sensitive.
        ArrayList<DarenBean> allbeans = (ArrayList<DarenBean>) box.query().equal(DarenBean_.classify_id,daten_id, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
        MyLog.i("dddd","allbean size : "+allbeans.size());
        initTopThree(allbeans);
        updata();
    }
    /**
     * Fills the three header slots from the first three entries and appends the rest to
     * darenBeans. A slot without an entry gets the placeholder image and text, and its field
     * becomes null, which the header click handlers check. For example, 5 entries fill all three
     * slots and append entries 4 and 5, while 2 entries fill slots one and two and blank slot
     * three.
     */
    private void initTopThree(ArrayList<DarenBean> allbeans){
        if(allbeans.size()>=1) {
            one_daren = allbeans.get(0);
            GlideApp.with(MyApplication.getInstance()).load(one_daren.getHeadUrl()).into(daren_head_one);
            daren_name_one.setText(one_daren.getNickname());
        }else {
            one_daren = null;
            GlideApp.with(MyApplication.getInstance()).load(R.mipmap.daren_no_someone ).into(daren_head_one);
            daren_name_one.setText("待晋级");
        }
        if(allbeans.size()>=2) {
            two_daren = allbeans.get(1);
            GlideApp.with(MyApplication.getInstance()).load(two_daren.getHeadUrl()).into(daren_head_two);
            daren_name_two.setText(two_daren.getNickname());
        }else {
            two_daren = null;
            GlideApp.with(MyApplication.getInstance()).load(R.mipmap.daren_no_someone ).into(daren_head_two);
            daren_name_two.setText("待晋级");
        }
        if(allbeans.size()>=3) {
            three_daren = allbeans.get(2);
            GlideApp.with(MyApplication.getInstance()).load(three_daren.getHeadUrl()).into(daren_head_three);
            daren_name_three.setText(three_daren.getNickname());
        }else {
            three_daren = null;
            GlideApp.with(MyApplication.getInstance()).load(R.mipmap.daren_no_someone ).into(daren_head_three);
            daren_name_three.setText("待晋级");
        }
        // Removing index 0 three times takes the header entries out of the passed list itself. The
        // remainder is appended rather than replacing what is there, so clearing the list is left
        // to the caller.
        if(allbeans.size()>3) {
            allbeans.remove(0);
            allbeans.remove(0);
            allbeans.remove(0);
            darenBeans.addAll(allbeans);
            adapter.notifyDataSetChanged();
        }
        // Ended here so that both the cache pass and the server pass stop the refresh animation.
        xj_expert_smartrefresh.finishRefresh();
    }
    private void updata(){
        // Page 1 clears darenBeans, including rows the cache pass just appended, so the server
        // response rebuilds the list from scratch.
        if(page == 1){
            darenBeans.clear();
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Requests ten entries per page. For example, the first load sends id=1, pageNum=1 and
        // pageSize=10.
        TowerHttpUtils.Get("/show/talent/rank").addParams("id",daten_id).addParams("pageNum",page+"").addParams("pageSize","10").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/show/talent/rank : "+ response);
                try {
                    JSONArray jsonArray = new  JSONArray(response);
                    ArrayList<DarenBean> allbeans = new ArrayList<>();
                    Box<DarenBean> box = null;
                    // Cached rows for the id are deleted only when the server returns entries. An
                    // empty response keeps the cache but still blanks all three header slots,
                    // because initTopThree receives an empty list.
                    if(jsonArray.length()>0) {
                        box = ObjectBox.get().boxFor(DarenBean.class);
                        ArrayList<DarenBean> beans = (ArrayList<DarenBean>) box.query().equal(DarenBean_.classify_id, daten_id, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
                        for (DarenBean bean : beans) {
                            box.remove(bean);
                        }
                        beans.clear();
                    }
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        DarenBean bean = new DarenBean();
                        bean.setClassify_id(daten_id);
                        bean.setHeadUrl(object.optString("headUrl"));
                        bean.setNickname(object.optString("nickname"));
                        bean.setUser_id(object.optString("id"));
                        allbeans.add(bean);
                        // box is non-null here: the loop runs only for a non-empty array, the same
                        // condition under which box was assigned.
                        box.put(bean);
                    }
                    // initTopThree removes the first three entries from allbeans. The store is not
                    // affected, because every bean was already put into it.
                    initTopThree(allbeans);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Appends a later page to the list without touching the header or the store. A later cache
     * read therefore shows only first-page entries.
     */
    private void nextPage(){

        TowerHttpUtils.Get("/show/talent/rank").addParams("id",daten_id).addParams("pageNum",page+"").addParams("pageSize","10").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/show/talent/rank : "+ response);
                try {
                    JSONArray jsonArray = new  JSONArray(response);
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        DarenBean bean = new DarenBean();
                        bean.setClassify_id(daten_id);
                        bean.setHeadUrl(object.optString("headUrl"));
                        bean.setNickname(object.optString("nickname"));
                        bean.setUser_id(object.optString("id"));
                        darenBeans.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                    xj_expert_smartrefresh.finishLoadMore();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Hands the raw response string to UserInfoActivity under the key user_info.
     */
    private void getUserinfo(String id){
        TowerHttpUtils.Get("/center/otherUser").addParams("id",id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/center/otherUser : "+ response);
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("user_info",response);
                startActivity(intent);
            }
        });
    }
    /**
     * Posts the amount and userId exactly as given. The success toast shows for any response that
     * reaches parse, without checking its content.
     */
    private void dashang (String money,String userId ) {
        MyLog.i("dddd","amount : "+money+" userId : "+userId);
        TowerHttpUtils.Post("/bill/reward").addParams("amount", money).addParams("userId", userId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/bill/reward :" +response);
                ToastUtils.showToast("打赏成功");
            }
        });
    }
}
