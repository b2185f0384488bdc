package com.dalvanix.tower.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.message.sdk.auth.Connection;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.ReceiveCommentActivity;
import com.dalvanix.tower.activity.ReceiveFansActivity;
import com.dalvanix.tower.activity.ReceiveNewAboutActivity;
import com.dalvanix.tower.activity.ReceiveZanActivity;
import com.dalvanix.tower.activity.TowerChatActivity;
import com.dalvanix.tower.adapter.TqChatAdapter;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.bean.SessionBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.objectbox.Box;

import org.greenrobot.eventbus.EventBus;

public class TaQuanChatFragment extends BaseFragment {


    SmartRefreshLayout qt_chat_refresh;
    RecyclerView qt_chat_recycler;

    ArrayList<SessionBean> tqChatBeans = new ArrayList<>();
    TqChatAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taquan_chat,null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        qt_chat_refresh = view.findViewById(R.id.qt_chat_refresh);
        qt_chat_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh();
            }
        });
        qt_chat_refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
            }
        });
        qt_chat_recycler = view.findViewById(R.id.qt_chat_recycler);


        adapter = new TqChatAdapter(R.layout.itme_tq_chat,tqChatBeans);
        qt_chat_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.addHeaderView(initHeadZan());
        adapter.addHeaderView(initHeadFans());
        adapter.addHeaderView(initHeadCollect());
        adapter.addHeaderView(initHeadComment());

        qt_chat_recycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!Connection.getInstance().isConnected()){
                    Connection.getInstance().connect(SPUtils.getInstance().getString("me_id"));
                    return;
                }

                SessionBean sessionBean = tqChatBeans.get(position);
                Intent intent = new Intent(getActivity(), TowerChatActivity.class);
                intent.putExtra("to_user",sessionBean.getTo_user_id());
                intent.putExtra("is_group",false);
                intent.putExtra("msg_id",sessionBean.getMsgId());
                intent.putExtra("to_user_name",sessionBean.getTo_user_name());
                startActivity(intent);

                //清楚未读数
                int message_count = sessionBean.getMessage_count();
                int count = SPUtils.getInstance().getInt("message_count",0) - message_count;
                SPUtils.getInstance().put("message_count",count);
                EventBus.getDefault().post("hello");

                sessionBean.setMessage_count(0);
                ObjectBox.get().boxFor(SessionBean.class).put(sessionBean);
                //刷新
                initData();
            }
        });

        TowerChatHandler.getInstance().setOnSessionListenr(new TowerChatHandler.OnSessionListenr() {
            @Override
            public void OnSession(SessionBean sessionBean) {
                initData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        TowerChatHandler.getInstance().setOnSessionListenr(null);
        super.onDestroyView();
    }

    int comment;
    int remind;
    int follow;
    int collect;
    int praise;
    private void initData() {
        tqChatBeans.clear();
        Box<SessionBean> boxFor = ObjectBox.get().boxFor(SessionBean.class);
        List<SessionBean> sessionBeans = boxFor.getAll();
        Collections.reverse(sessionBeans);
        tqChatBeans.addAll(sessionBeans);
        adapter.notifyDataSetChanged();

        initNew();
    }

    private void initNew() {
        comment = SPUtils.getInstance().getInt("comment", 0);
        remind = SPUtils.getInstance().getInt("remind", 0);
        follow = SPUtils.getInstance().getInt("follow", 0);
        collect = SPUtils.getInstance().getInt("collect", 0);
        praise = SPUtils.getInstance().getInt("praise", 0);
        if (comment+remind==0){
            about_number.setVisibility(View.GONE);
        }else {
            about_number.setVisibility(View.VISIBLE);
            about_number.setText(""+(comment+remind));
        }

        if (follow==0){
            fans_number.setVisibility(View.GONE);
        }else {
            fans_number.setVisibility(View.VISIBLE);
            fans_number.setText(""+follow);
        }

        if (collect==0){
            collect_number.setVisibility(View.GONE);
        }else {
            collect_number.setVisibility(View.VISIBLE);
            collect_number.setText(""+collect);
        }

        if (praise==0){
            zan_number.setVisibility(View.GONE);
        }else {
            zan_number.setVisibility(View.VISIBLE);
            zan_number.setText(""+praise);
        }
    }

    TextView zan_number;
    private View initHeadZan() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tq_chat_head,null);
        ImageView head_image = headView.findViewById(R.id.head_image);
        zan_number = headView.findViewById(R.id.zan_number);
        head_image.setImageResource(R.mipmap.tq_dt_zan);
        TextView head_text = headView.findViewById(R.id.head_text);
        head_text.setText("赞");

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),ReceiveZanActivity.class));
                zan_number.setVisibility(View.GONE);
                int count = SPUtils.getInstance().getInt("message_count",0) - praise;
                SPUtils.getInstance().put("message_count",count);
                praise = 0;
                SPUtils.getInstance().put("praise",0);
                EventBus.getDefault().post("hello");
            }
        });
        return headView;
    }

    TextView about_number;
    private View initHeadComment() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tq_chat_head,null);
        ImageView head_image = headView.findViewById(R.id.head_image);
        about_number = headView.findViewById(R.id.zan_number);
        head_image.setImageResource(R.mipmap.tq_dt_comment);
        TextView head_text = headView.findViewById(R.id.head_text);
        head_text.setText("评论和@");

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReceiveCommentActivity.class));
                about_number.setVisibility(View.GONE);
                int count = SPUtils.getInstance().getInt("message_count",0)-comment-remind;
                SPUtils.getInstance().put("message_count",count);
                comment = 0;
                remind = 0;
                SPUtils.getInstance().put("comment",0);
                SPUtils.getInstance().put("remind",0);
                EventBus.getDefault().post("hello");
            }
        });
        return headView;
    }

    TextView collect_number;
    private View initHeadCollect() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tq_chat_head,null);
        ImageView head_image = headView.findViewById(R.id.head_image);
        collect_number = headView.findViewById(R.id.zan_number);
        head_image.setImageResource(R.mipmap.tq_dt_sc);
        TextView head_text = headView.findViewById(R.id.head_text);
        head_text.setText("收藏");

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReceiveNewAboutActivity.class));
                collect_number.setVisibility(View.GONE);
                int count = SPUtils.getInstance().getInt("message_count",0)-collect;
                SPUtils.getInstance().put("message_count",count);
                collect = 0;
                SPUtils.getInstance().put("collect",0);
                EventBus.getDefault().post("hello");
            }
        });
        return headView;
    }

    TextView fans_number;
    private View initHeadFans() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tq_chat_head,null);
        ImageView head_image = headView.findViewById(R.id.head_image);
        fans_number = headView.findViewById(R.id.zan_number);
        head_image.setImageResource(R.mipmap.tq_dt_new_at);
        TextView head_text = headView.findViewById(R.id.head_text);
        head_text.setText("粉丝");

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReceiveFansActivity.class));
                fans_number.setVisibility(View.GONE);
                int count = SPUtils.getInstance().getInt("message_count",0)-follow;
                SPUtils.getInstance().put("message_count",count);
                follow = 0;
                SPUtils.getInstance().put("follow",0);
                EventBus.getDefault().post("hello");
            }
        });
        return headView;
    }
}
