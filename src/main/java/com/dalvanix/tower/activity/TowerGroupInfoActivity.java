/*
 * Shows a group's name, member count and member avatars, and lets the user rename, dissolve or
 * leave the group or open member add and remove screens. onCreate takes the group from
 * TowerChatHandler and decides ownership by comparing the stored me_id with the group owner.
 * initView then wires the click handlers, and initData and initUser render the members. Each
 * member tile starts an HTTP lookup whose UserInfoCallback later fills in the avatar and name.
 * Rename, dissolve and leave go through IMService first and report to TowerChatHandler via
 * refreshGroup; dissolve and leave also post to the server and close the screen.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.message.sdk.auth.mqtt.BaseResponse;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.im.IMService;
import com.message.sdk.im.listener.GroupListener;
import com.message.sdk.im.model.GroupInfo;
import com.mylhyl.circledialog.CircleDialog;
import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.widget.LabelLayout;
import com.dalvanix.tower.widget.TowerInputDialog;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 群组信息界面
 */
public class TowerGroupInfoActivity extends BaseActivity {

    /**
     * Set once in onCreate and non-null for every later method. Renames and member results change
     * it in place, and initUser re-reads its members each time it runs.
     */
    private GroupInfo groupInfo; // 群组信息
    /**
     * Stays false unless the stored me_id equals the owner. It picks the button text, allows
     * renaming, adds the add and remove tiles, and decides whether the bottom button dissolves or
     * leaves.
     */
    boolean isMy; // true : 当前用户是群主, false : 不是群主

    private LabelLayout group_users_layout; // 群成员

    private TextView dissolve_qt_text; // 解散 / 退出
    private TextView chat_name; // 群成员展示
    private TextView group_name; // 群组名称展示

    /**
     * Keeps the last submitted name so the IMService response can apply it to the label and to
     * groupInfo after the reply arrives.
     */
    private String groupName; // 群组名称


    /**
     * Sent as the request code to GroupUsersActivity, and also the result code that
     * onActivityResult expects back.
     */
    public static final int  GROUP_USER_MANGER = 0x123; // 返回标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
        groupInfo = TowerChatHandler.getInstance().getGroupInfo(); // 获取当前群组信息

        if (groupInfo != null) { // 当前用户是群主？(决定按钮是否展示)
            // TextUtils.equals counts two nulls as equal, so a missing me_id together with a
            // missing owner also sets isMy.
            if (TextUtils.equals(SPUtils.getInstance().getString("me_id"), groupInfo.getOwner()))
                isMy = true;
        }else{
            // The screen closes before initView runs, so no view is wired when there is no group.
            ToastUtils.showToast("数据异常");
            finish();
            return;
        }

        // initView must come first, because initData writes to the views that initView looks up.
        initView(); // 初始化视图
        initData(); // 初始化数据
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 退出
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dissolve_qt_text = findViewById(R.id.dissolve_qt_text); // 解散 / 退出
        if (!isMy) // 判断是否是群主来显示按钮
            dissolve_qt_text.setText("删除并退出群组");
        else
            dissolve_qt_text.setText("解散塔圈");

        // 解散 / 退出
        findViewById(R.id.dissolve_qt_relative).setOnClickListener(new DissolveClickListener());

        // 查找聊天记录
        findViewById(R.id.search_chat_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("功能正在开发中...");
            }
        });

        // 清空聊天记录
        findViewById(R.id.clear_chat_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast("功能正在开发中...");
            }
        });

        // 修改群组姓名
        findViewById(R.id.group_info_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-owners get only the toast and never see the input dialog.
                if (!isMy){
                    ToastUtils.showToast("您不是群主，无法修改");
                    return;
                }

                // 弹窗
                new TowerInputDialog(TowerGroupInfoActivity.this,"请输入群名")
                        .show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String name) {
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.showToast("请输入群名");
                            return;
                        }

                        // Stored before the call. If a second name is submitted before the first
                        // reply, that reply applies whichever name was stored last.
                        groupName = name; // reset

                        // The label and groupInfo change only in response. On publishFailed
                        // nothing has changed yet, so only the error code is shown.
                        IMService.getInstance().changeGroupName(name, groupInfo, new PublishListener() {
                            @Override
                            public void publishFailed(int code) {
                                ToastUtils.showToast("修改失败：" + code);
                            }

                            @Override
                            public void response(String content) {
                                MyLog.i("dddd", "content : " + content);
                                ToastUtils.showToast("修改成功");
                                // 此时应该去修改界面名称和 顶部提示
                                group_name.setText(groupName);
                                groupInfo.setName(groupName);

                                // refreshGroup receives a bean that carries only the new name.
                                TowerGroupBean bean = new TowerGroupBean();
                                bean.setGroupName(groupName);
                                TowerChatHandler.getInstance().refreshGroup(bean);
                            }
                        });
                    }
                });
            }
        });

        // 群组成员等
        group_users_layout = findViewById(R.id.group_users_layout);
        chat_name = findViewById(R.id.chat_name);
        group_name = findViewById(R.id.group_name);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Passes 15 as the first tab's margin before any tabs are added.
        group_users_layout.setFirstMargin(15);

        // The count is taken at load time. onActivityResult re-runs only initUser, so this header
        // keeps the old count after adds or removes.
        chat_name.setText("塔圈信息(" + groupInfo.getMembers().size() + ")"); // 群成员数量
        group_name.setText(groupInfo.getName()); // 群名称

        // 群成员显示
        initUser();
    }

    /**
     * 群成员显示
     */
    private void initUser() {
        // Cleared first, so calling initUser again after a member change rebuilds the row instead
        // of appending a second copy.
        group_users_layout.removeAllViews();

        // Tiles follow the order of members. Each tile starts its own request and is filled in
        // only when that reply arrives.
        for (String userId : groupInfo.getMembers())
            group_users_layout.addTab(createView(userId));

        // The owner's two extra tiles come after all members, add first and then remove. Both open
        // GroupUsersActivity, and the isAdd extra picks the mode.
        if (isMy){ // 当前群的群主 => 添加 / 删除群员
            {
                // 添加群员按钮
                final View view = LayoutInflater.from(this).inflate(R.layout.item_tq_info, null);
                ImageView user_head = view.findViewById(R.id.user_head);
                TextView user_name = view.findViewById(R.id.user_name);
                user_head.setImageResource(R.mipmap.group_user_add);
                user_name.setVisibility(View.GONE);

                group_users_layout.addTab(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TowerGroupInfoActivity.this, GroupUsersActivity.class);
                        intent.putExtra("isAdd",true);
                        startActivityForResult(intent,GROUP_USER_MANGER);
                    }
                });
            }

            {
                // 移除群员按钮
                View view = LayoutInflater.from(this).inflate(R.layout.item_tq_info, null);
                ImageView user_head = view.findViewById(R.id.user_head);
                TextView user_name = view.findViewById(R.id.user_name);
                user_head.setImageResource(R.mipmap.group_user_remove);
                user_name.setVisibility(View.GONE);

                group_users_layout.addTab(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TowerGroupInfoActivity.this, GroupUsersActivity.class);
                        intent.putExtra("isAdd",false);
                        startActivityForResult(intent,GROUP_USER_MANGER);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because the check is on resultCode, GroupUsersActivity must return GROUP_USER_MANGER as
        // its result code. A null intent, or an absent or empty addUser list, leaves everything
        // unchanged.
        if (resultCode == GROUP_USER_MANGER && data != null){
            // A missing isAdd extra defaults to false. For example, a result with addUser [a, b]
            // and no isAdd removes a and b.
            boolean isAdd = data.getBooleanExtra("isAdd",false); // true : 添加 , false : 移除
            ArrayList<String> userIds = data.getStringArrayListExtra("addUser");
            if (userIds == null || userIds.size() == 0)
                return;

            MyLog.i("dddd", "isAdd : " + isAdd);

            // Only the local groupInfo members change here. This screen makes no IMService or
            // server call for adds or removes, and refreshGroup is then given null.
            if (isAdd){ // 添加
                for (String id : userIds)
                    groupInfo.getMembers().add(id);
            }else{ // 删除
                for (String id : userIds)
                    groupInfo.getMembers().remove(id);
            }

            // 通知会话
            TowerChatHandler.getInstance().refreshGroup(null);
            initUser(); // 重新渲染ui
        }
    }


    /**
     * 确认删除群组
     */
    final void confirmDelete() {
        // Nothing happens until the positive button is pressed; no listener is attached to the
        // negative button.
        new CircleDialog.Builder()
                .setWidth(0.5f)
                .setText("确认解散该群")
                .setTextColor(Color.BLACK)
                .setNegative("取消",null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 移除群聊
                        IMService.getInstance().removeGroup(groupInfo, new PublishListener() {
                            @Override
                            public void publishFailed(int code) {
                                ToastUtils.showToast("解散失败 ：" + code);
                            }

                            @Override
                            public void response(String content) {
                                // On success the steps run in order: toast, notify
                                // TowerChatHandler with the marker bean, start the delete request
                                // without waiting for it, then finish.
                                ToastUtils.showToast("塔圈已解散");
                                TowerGroupBean bean = new TowerGroupBean();
                                bean.setGroupName("解散"); // 做标记
                                TowerChatHandler.getInstance().refreshGroup(bean);

                                // 移除表中记录
                                TowerHttpUtils.Post("/circle/deleteGroup")
                                        .addParams("groupId", groupInfo.getGroupId()).build()
                                        .execute(new TowerStringCallback() {
                                            @Override
                                            public void parse(String result) throws JSONException {
                                                MyLog.i("dddd", "/circle/deleteGroup : " + result);
                                            }
                                        });
                                // finish runs straight after the request starts, so its reply
                                // arrives while the screen is closing and is only logged.
                                finish();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 退出群组
     */
    final void leaveGroup() {
        new CircleDialog.Builder()
                .setWidth(0.5f)
                .setText("确认退出该群")
                .setTextColor(Color.BLACK)
                .setNegative("取消",null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list holds only the current user's id, so removeMembers removes just
                        // that user.
                        ArrayList<String> memberInfos = new ArrayList<>();
                        memberInfos.add(SPUtils.getInstance().getString("me_id"));
                        IMService.getInstance().removeMembers(groupInfo, memberInfos, new GroupListener() {
                            @Override
                            public void callback(BaseResponse baseResponse) {
                                // Any other code does nothing: there is no toast and no server
                                // call, and the screen stays open.
                                if (baseResponse.getCode() == 200){
                                    ToastUtils.showToast("已退出");
                                    TowerGroupBean bean = new TowerGroupBean();
                                    // Uses the same marker name as dissolving, so TowerChatHandler
                                    // gets the same bean for leaving as for dissolving.
                                    bean.setGroupName("解散"); // 做标记
                                    TowerChatHandler.getInstance().refreshGroup(bean);

                                    // Joins the leaving user's id (memberInfos) with commas;
                                    // deleteCharAt drops the trailing comma.
                                    StringBuffer bf = new StringBuffer();
                                    for (String id : memberInfos){
                                        bf.append(id);
                                        bf.append(",");
                                    }
                                    // With memberInfos [u1] the buffer goes from u1, to u1. The
                                    // list always has exactly one entry here, so the buffer is
                                    // never empty.
                                    bf.deleteCharAt(bf.length() - 1);
                                    // The server record is updated only after the IM removal has
                                    // returned code 200.
                                    removeUser(groupInfo.getGroupId(),bf.toString());


                                    finish();
                                }
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 创建群成员视图
     * @param userId
     */
    private View createView(String userId) {
        // The tile is returned before it has any data. getUserInfo's callback fills it in later,
        // after it has been added to the layout.
        final View view = LayoutInflater.from(this).inflate(R.layout.item_tq_info, null);
        getUserInfo(userId,view);
        return view;
    }

    /**
     * 移除用户
     * @param group_id
     * @param userIds
     */
    private void removeUser(String group_id, String userIds){

        MyLog.i("dddd", "group_id : " + group_id);
        MyLog.i("dddd", "userIds : " + userIds);

        // userIds is sent as one comma-joined string under the key userIds[]. The reply is only
        // logged.
        TowerHttpUtils.Post("/circle/deleteGroupUser")
                .addParams("groupId",group_id)
                .addParams("userIds[]",userIds)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String result) throws JSONException {
                        MyLog.i("dddd", "/circle/deleteGroupUser : " + result);
                    }
                });
    }

    /**
     * 解散 / 退出
     */
    private class DissolveClickListener implements View.OnClickListener {

        @BanMoreClick
        @Override
        public void onClick(View v) {
            // The choice rests on isMy as fixed in onCreate.
            if (isMy){ // 解散
                confirmDelete();
            }else{ // 退出
                leaveGroup();
            }
        }
    }

    /**
     * 获取用户信息
     * @param userId
     */
    private void getUserInfo(final String userId, final View view){
        // One GET per member, keyed by id. The view travels with the callback, so each reply fills
        // the tile it was made for.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id",userId)
                .build()
                .execute(new UserInfoCallback(view));
    }

    /**
     * Holds its own tile, so replies that arrive in any order still land on the right member.
     */
    private class UserInfoCallback extends TowerStringCallback {
        final View view;
        UserInfoCallback(View view){
            this.view = view;
        }

        @Override
        public void parse(String result) {
            MyLog.i("dddd", "/center/otherUser : " + result);
            // The whole reply is parsed, and nickname and headUrl are read from its top level.
            // fastjson's getString returns null for absent keys.
            JSONObject object = JSON.parseObject(result);
            String userName = object.getString("nickname");
            String userHead = object.getString("headUrl");

            ImageView user_head = view.findViewById(R.id.user_head);
            TextView user_name = view.findViewById(R.id.user_name);

            // tower_head is shown when the avatar fails to load. Glide refuses a closed screen.
            if (isDestroyed()) {
                return;
            }
            Glide.with(TowerGroupInfoActivity.this).load(userHead).error(R.mipmap.tower_head).into(user_head);
            user_name.setText(userName);

            // The handler keeps the raw reply string, so opening a profile reuses this data
            // without a second request.
            view.setOnClickListener(new UserCardClickListener(result));
        }
    }

    /**
     * Passes the /center/otherUser reply unchanged to UserInfoActivity as the user_info extra.
     */
    private class UserCardClickListener implements View.OnClickListener {
        final String json;
        UserCardClickListener(String json){
            this.json = json;
        }

        @BanMoreClick
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(TowerGroupInfoActivity.this, UserInfoActivity.class);
            intent.putExtra("user_info", json);
            startActivity(intent);
        }
    }
}
