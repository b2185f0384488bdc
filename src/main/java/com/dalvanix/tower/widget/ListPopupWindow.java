/*
 * Shows a full-width dropdown listing topics fetched from the server. Each showTopicWindow call
 * binds a fresh adapter to the shared list, anchors the popup under the given view and seeds the
 * 全部 entry. It then requests /shop/topics for the given type and appends the parsed topics when
 * the response arrives. getGoodTopicBeans returns that same list, so adapter positions index
 * straight into it.
 */
package com.dalvanix.tower.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.GoodTopicAdapter;
import com.dalvanix.tower.bean.GoodTopicBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;

import java.util.ArrayList;

public class ListPopupWindow extends PopupWindow {
    private Activity activity;
    private RecyclerView popup_recycler;
    private GoodTopicAdapter goodTopicAdapter;
    private ArrayList<GoodTopicBean> goodTopicBeans = new ArrayList<>();
    public ListPopupWindow(Activity activity) {
        // The view is inflated with no parent, so the popup's size comes from the setWidth and
        // setHeight calls below.
        this.activity = activity;
        // 1.加载布局，相当于activity设置了setContentView
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popu_list, null);
        // 2.设置PopupWindow布局
        setContentView(contentView);
        // 3.设置PopupWindow里控件的宽高（和LinearLayout一样）
        // 设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 4.设置焦点和外部点击
        // 设置获取焦点
        setFocusable(true);
        // 设置外部是否可以点击
        setOutsideTouchable(true);
        // 5.刷新状态
        update();
        // 6.初始化组件
        initView(contentView);
    }

    private void initView(View contentView) {
        // The popu_list layout must contain popup_recycler, because showTopicWindow uses this
        // field without a check.
        popup_recycler = contentView.findViewById(R.id.popup_recycler);
    }

    /**
     * The list is cleared here, so each call starts with a single "全部" entry followed by the
     * fetched topics. Each call also builds a new adapter, which drops any item listener set
     * earlier.
     */
    public void showTopicWindow(View parent,String type){
        goodTopicBeans.clear();
        goodTopicAdapter = new GoodTopicAdapter(R.layout.item_fuwu_topic,goodTopicBeans);
        popup_recycler.setLayoutManager(new LinearLayoutManager(activity));
        popup_recycler.setAdapter(goodTopicAdapter);
        // The popup appears before the request finishes, and the topics appear once the response
        // triggers notifyDataSetChanged.
        showAsDropDown(parent);
        GoodTopicBean goodTopicBean1 = new GoodTopicBean();
        goodTopicBean1.setId("");
        goodTopicBean1.setName("全部");
        goodTopicBeans.add(goodTopicBean1);
        getMoreTopic(type);

    }
    public ArrayList<GoodTopicBean> getGoodTopicBeans(){
        return goodTopicBeans;
    }


    // 获取全部topic
    private void getMoreTopic(String type) {
        TowerHttpUtils.Get("/shop/topics")
                .addParams("type", type)
                .build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String json) {
                        MyLog.i("dddd", "/shop/topics : " + json);
                        // The body must be a JSON array; each element is serialized again and
                        // bound to GoodTopicBean by field name.
                        JSONArray topicJasonArray = JSONArray.parseArray(json);
                        for (int i = 0; i < topicJasonArray.size(); i++) {
                            JSONObject item = topicJasonArray.getJSONObject(i);
                            GoodTopicBean goodTopicBean = JSON.parseObject(item.toJSONString(), GoodTopicBean.class);
                            // Appended after the 全部 entry, so fetched topic i sits at position i +
                            // 1.
                            goodTopicBeans.add(goodTopicBean);
                        }
                        // Refreshes the adapter built most recently, which is the one bound to
                        // this list.
                        goodTopicAdapter.notifyDataSetChanged();
                    }
                });
}

    public void setOnItemListener(BaseQuickAdapter.OnItemClickListener onItemListener){
        // Does nothing before the first showTopicWindow call, since the adapter is created there.
        if (goodTopicAdapter != null) goodTopicAdapter.setOnItemClickListener(onItemListener);
    }

}
