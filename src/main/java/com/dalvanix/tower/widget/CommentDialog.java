/*
 * Shows a bottom sheet that lists the first-level comments of one subject (content, muster or
 * topic) and posts new first-level comments and replies to it. The host calls setType,
 * setSubjectId, setComment_count and, optionally, setNow_text before the sheet is shown.
 * onCreateView builds the views and then calls initData at once, and initData uses type to pick
 * the GET endpoint that fills commentBeans. Tapping the send bar or a comment opens the shared
 * SendCommentDialog, and its callback passes the text to one of the POST methods. A first-level
 * post reloads the list. A reply is added to the reply list and adapter that the last tap stored
 * in now_twoCommentBeans and now_twoCommentAdapter. Each successful post also raises comment_count
 * and writes it into now_text when one was given.
 */
package com.dalvanix.tower.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.CommentAdapter;
import com.dalvanix.tower.adapter.TwoCommentAdapter;
import com.dalvanix.tower.bean.CommentBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;

public class CommentDialog extends BottomSheetDialogFragment {
    /**
     * Backing list for oneCommentadapter, which reads it directly. Only initData clears it, and
     * only the three GET callbacks append to it.
     */
    private ArrayList<CommentBean> commentBeans = new ArrayList<>();
    private RecyclerView fragment_comment_recycler;
    private LinearLayout dialog_send_comment;

    //底部加载更多
    private TextView recycler_text;
    private SpinKitView recycler_spin_kit;

    private CommentAdapter oneCommentadapter;
    /**
     * Reply adapter of whichever comment or reply was tapped last. sendTwoComment inserts into
     * this adapter and into now_twoCommentBeans, so both are replaced on each tap.
     */
    private TwoCommentAdapter now_twoCommentAdapter;
    private ArrayList<CommentBean> now_twoCommentBeans;
    /**
     * type = 1   ---》  /content/comment
     * type = 2   ---》  /muster/comment
     * type = 3   ---》  /topic/comment
     */
    private int type = 0;

    /**
     * A single input dialog, created in onCreateView and reused for first-level comments and
     * replies. Each sendShow call installs a new send listener, so the latest tap decides where
     * the text goes.
     */
    private SendCommentDialog sendCommentDialog;

    private TextView comments_count;
    /**
     * Starting count given by the host. It is written into the header once in initView and raised
     * by one after each successful post.
     */
    private int comment_count;
    /**
     * Passed as pageNum by initData, with a page size of 10.
     */
    private int page = 1;
    private String subjectId = "";
    /**
     * Copied from the hasNextPage flag of each GET response.
     */
    private boolean hasNextPage;

    /**
     * Optional label outside this sheet. When it is null, successful posts leave comment_count
     * unchanged, because the increment sits inside the null check.
     */
    private TextView now_text;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is created, so the custom bottom-sheet theme
        // applies without a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.CustomBottomSheetDialogTheme);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment,container,false);
        // Fixes the root view at 70% of the screen height, for example 1400 px on a 2000 px
        // screen. This matches the window height set in onCreateDialog.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (MyUtils.getScreenHeight(getActivity())*0.7)));
        sendCommentDialog = new SendCommentDialog(getActivity());
        // initView must run before initData, because initData notifies oneCommentadapter and
        // initView creates it.
        initView(view);
        initData();
        return view;
    }

    /**
     * Clears the list and refreshes the adapter first, so the old rows vanish before the request
     * returns. It then loads the current page from the endpoint chosen by type. If type is left at
     * its default 0, or set to any value other than the three constants, no request is made and
     * the list stays empty.
     */
    private void initData() {
        commentBeans.clear();
        oneCommentadapter.notifyDataSetChanged();
        if (type == TYPE_CONTENT){
            initContentData(""+page);
        }else if (type == TYPE_MUSTER){
            initMusterCommnet(""+page);
        }else if (type == TYPE_TOPIC){
            initTopicCommnet(""+page);
        }
    }

    //弹窗基础设置
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside the sheet or pressing back dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses the same 70% height as the root view in onCreateView, applied to the window
        // together with full width and bottom gravity.
        lp.height = (int) (MyUtils.getScreenHeight(getActivity())*0.7);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.Dialog_Animation);
        return dialog;
    }

    private void initView(View view) {
        comments_count = view.findViewById(R.id.comments_count);
        fragment_comment_recycler = view.findViewById(R.id.fragment_comment_recycler);
        dialog_send_comment = view.findViewById(R.id.dialog_send_comment);
        // The header count is written only here. Later posts update comment_count and now_text,
        // not this label.
        comments_count.setText(comment_count+"条评论");
        oneCommentadapter = new CommentAdapter(R.layout.itme_player_comment, commentBeans);
        // The footer holds the text and spinner that initFootView stores in fields.
        oneCommentadapter.addFooterView(initFootView());
        fragment_comment_recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        fragment_comment_recycler.setAdapter(oneCommentadapter);

        view.findViewById(R.id.comment_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A first-level comment goes to the POST method that matches type, with subjectId
                // as the id. For any other type the send callback does nothing.
                sendCommentDialog.sendShow(new SendCommentDialog.OnSendListener() {
                    @Override
                    public void send(String text,ArrayList<String> reminds) {
                        //发表一级评论，subjectId为 --> content/topic/muster 的id
                        if (type == TYPE_CONTENT){
                            sendContentComment(subjectId,text,reminds);
                        }else if (type == TYPE_MUSTER){
                            sendMusterComment(subjectId,text,reminds);
                        }else if (type == TYPE_TOPIC){
                            sendTopicCommnet(subjectId,text,reminds);
                        }
                    }
                });
            }
        });

        //监听列表是否滑到最底部
        fragment_comment_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returning false means the list cannot scroll further
                // down, so it has reached its bottom. This branch only logs.
                if (!recyclerView.canScrollVertically(1)) {
                    MyLog.i("dddd", "滑动到了底部");
                }
            }
        });

        //点击二级评论事件
        oneCommentadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyLog.i("dddd","二级评论点击事件");
                CommentBean commentBean = commentBeans.get(position);
                //获得当前适配器，以及二级评论集合
                now_twoCommentAdapter = commentBean.getAdapter();
                now_twoCommentBeans = commentBean.getTwoCommentBeans();

                // The reply's id is the tapped first-level comment's id, read again from
                // commentBeans at the moment the text is sent.
                sendCommentDialog.sendShow(new SendCommentDialog.OnSendListener() {
                    @Override
                    public void send(String text,ArrayList<String> reminds) {
                        //发表二级评论，id为一级评论id
                        sendTwoComment(commentBeans.get(position).getId(),text,reminds);
                    }
                });
            }
        });

        // Handles a tap on a reply inside a comment's nested list. The adapter is stored only when
        // it is a TwoCommentAdapter; otherwise the previous now_twoCommentAdapter is kept, while
        // now_twoCommentBeans still switches to beans.
        oneCommentadapter.setOnChildRecyclerItmeClickListener(new CommentAdapter.OnChildRecyclerItmeClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, ArrayList<CommentBean> beans, int position) {
                MyLog.i("dddd","二级评论点击事件");
                if (adapter instanceof TwoCommentAdapter){
                    now_twoCommentAdapter = (TwoCommentAdapter) adapter;
                }
                now_twoCommentBeans = beans;
                sendCommentDialog.sendShow(new SendCommentDialog.OnSendListener() {
                    @Override
                    public void send(String text,ArrayList<String> reminds) {
                        // Here the id sent is the tapped reply's id, taken from the nested list.
                        sendTwoComment(beans.get(position).getId(),text,reminds);
                    }
                });
            }
        });
    }

    //设置3种类型
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_MUSTER = 2;
    public static final int TYPE_TOPIC = 3;
    /**
     * Id of the content, muster or topic. It is sent as id both in the GET list requests and in
     * the first-level POSTs.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setNow_text(TextView now_text) {
        this.now_text = now_text;
    }

    /**
     * Must be TYPE_CONTENT, TYPE_MUSTER or TYPE_TOPIC, and must be set before the sheet's view is
     * created, since both initData and the send handler branch on it.
     */
    public void setType(int type){
        this.type = type;
    }

    private View initFootView() {
        // Inflated without a parent because oneCommentadapter attaches it as its footer.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tools_recycler_foot, null);
        recycler_text = view.findViewById(R.id.recycler_text);
        recycler_spin_kit = view.findViewById(R.id.recycler_spin_kit);
        return view;
    }


    /**
     *   /content/comment
     */
    private void initContentData(String pageNum) {
        // Requests one page of 10 comments and appends each parsed bean to commentBeans, so the
        // list is extended rather than replaced. initData is what clears the list beforehand.
        TowerHttpUtils.Get("/content/comment")
                .addParams("id",subjectId)
                .addParams("pageNum",pageNum)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/content/comment : "+response);
                // The response is an object holding a hasNextPage flag and a comments array.
                JSONObject Ojson = JSON.parseObject(response);
                hasNextPage = Ojson.getBoolean("hasNextPage");
                JSONArray jsonArray = Ojson.getJSONArray("comments");
                for (int i = 0;i<jsonArray.size();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each array element is turned back into a JSON string and parsed again, so
                    // fastjson maps its fields onto CommentBean.
                    CommentBean bean = JSON.parseObject(jsonObject.toJSONString(),CommentBean.class);
                    commentBeans.add(bean);
                }
                oneCommentadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts id, content and the reminds entries. The entries are joined with a comma after each
     * one, so ["a","b"] becomes "a,b,", and sent under the single key reminds[]. reminds must not
     * be null, since the for-each loop iterates it.
     */
    private void sendContentComment(String id, String text,ArrayList<String> reminds) {
        PostFormBuilder builder = TowerHttpUtils.Post("/content/comment");
        builder.addParams("id",id).addParams("content",text);
        StringBuilder stringBuilder = new StringBuilder();
        for (String in :reminds){
            stringBuilder.append(in);
            stringBuilder.append(",");
        }
        builder.addParams("reminds[]",stringBuilder.toString());
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/content/comment : "+response);
                ToastUtils.showToast("发送成功");
                // On success the whole list is reloaded through initData so the new comment
                // appears, and then the outside count is raised.
                initData();
                if (now_text != null){
                    comment_count++;
                    now_text.setText(""+comment_count);
                }
            }
        });

    }

    /**
     *   /topic/comment
     */
    private void initTopicCommnet(String pageNum) {
        // Same load flow as initContentData, against /topic/comment.
        TowerHttpUtils.Get("/topic/comment")
                .addParams("id",subjectId)
                .addParams("pageNum",pageNum)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        JSONObject Ojson = JSON.parseObject(response);
                        hasNextPage = Ojson.getBoolean("hasNextPage");
                        JSONArray jsonArray = Ojson.getJSONArray("comments");
                        for (int i = 0;i<jsonArray.size();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CommentBean bean = JSON.parseObject(jsonObject.toJSONString(),CommentBean.class);
                            commentBeans.add(bean);
                        }
                        oneCommentadapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Same posting flow and reminds encoding as sendContentComment, against /topic/comment.
     */
    private void sendTopicCommnet(String id, String text, ArrayList<String> reminds) {
        PostFormBuilder builder = TowerHttpUtils.Post("/topic/comment");
        builder.addParams("id",id).addParams("content",text);
        StringBuilder stringBuilder = new StringBuilder();
        for (String in :reminds){
            stringBuilder.append(in);
            stringBuilder.append(",");
        }
        builder.addParams("reminds[]",stringBuilder.toString());
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/topic/comment : "+response);
                ToastUtils.showToast("发送成功");
                initData();
                if (now_text != null){
                    comment_count++;
                    now_text.setText(""+comment_count);
                }
            }
        });
    }
    /**
     *   /muster/comment
     */
    private void initMusterCommnet(String pageNum) {
        // Same load flow as initContentData, against /muster/comment.
        TowerHttpUtils.Get("/muster/comment")
                .addParams("id",subjectId)
                .addParams("pageNum",pageNum)
                .addParams("pageSize","10")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                JSONObject Ojson = JSON.parseObject(response);
                hasNextPage = Ojson.getBoolean("hasNextPage");
                JSONArray jsonArray = Ojson.getJSONArray("comments");
                for (int i = 0;i<jsonArray.size();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommentBean bean = JSON.parseObject(jsonObject.toJSONString(),CommentBean.class);
                    commentBeans.add(bean);
                }
                oneCommentadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same posting flow and reminds encoding as sendContentComment, against /muster/comment.
     */
    private void sendMusterComment(String id, String text, ArrayList<String> reminds) {
        PostFormBuilder builder = TowerHttpUtils.Post("/muster/comment");
        builder.addParams("id",id).addParams("content",text);
        StringBuilder stringBuilder = new StringBuilder();
        for (String in :reminds){
            stringBuilder.append(in);
            stringBuilder.append(",");
        }
        builder.addParams("reminds[]",stringBuilder.toString());
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/topic/comment : "+response);
                ToastUtils.showToast("发送成功");
                initData();
                if (now_text != null){
                    comment_count++;
                    now_text.setText(""+comment_count);
                }
            }
        });
    }

    /**
     *   /comment
     */
    private void sendTwoComment(String id, String content, ArrayList<String> reminds) {
        // Posts a reply to /comment, using the same reminds encoding. id is the first-level
        // comment or reply picked by the tap handler.
        PostFormBuilder builder = TowerHttpUtils.Post("/comment");
        builder.addParams("id",id).addParams("content",content);
        StringBuilder stringBuilder = new StringBuilder();
        for (String in :reminds){
            stringBuilder.append(in);
            stringBuilder.append(",");
        }
        builder.addParams("reminds[]",stringBuilder.toString());
        builder.build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd","/comment : "+response);
                ToastUtils.showToast("发送成功");
                // The response body is parsed as the new CommentBean. It is inserted at index 0 of
                // the stored reply list only when parsing gave a bean and both a target list and
                // an adapter were recorded. The main list is not reloaded for replies.
                CommentBean bean = JSON.parseObject(response,CommentBean.class);
                if (bean != null && now_twoCommentBeans != null && now_twoCommentAdapter != null){
                    now_twoCommentBeans.add(0,bean);
                    now_twoCommentAdapter.notifyDataSetChanged();
                }
                //评论数文字+1
                if (now_text != null){
                    comment_count++;
                    now_text.setText(""+comment_count);
                }
            }
        });
    }
}
