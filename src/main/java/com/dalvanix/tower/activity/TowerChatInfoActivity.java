/*
 * Holds the settings for one chat, identified by the msgId extra, and offers back, complain and
 * clear-history actions. Clearing first asks for confirmation; only the positive button deletes,
 * from the local ObjectBox store, every TowerMessageBean whose speak_id equals msgId.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.mylhyl.circledialog.CircleDialog;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.ToastUtils;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

public class TowerChatInfoActivity extends BaseActivity {
   /**
    * Used as the speak_id key when deleting this chat's stored messages.
    */
   private String msgId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_chat_info);
        msgId = getIntent().getStringExtra("msgId");
        initView();
    }

    private void initView() {
       findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       findViewById(R.id.chat_record_clear).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
              clearRecord();
           }
       });
       findViewById(R.id.chat_complain).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Opens the complaint screen without passing msgId or any other extra.
               Intent intent = new Intent(TowerChatInfoActivity.this, ComPlainActivity.class);
               startActivity(intent);
           }
       });
    }

    private void clearRecord() {
        CircleDialog.Builder builder = new CircleDialog.Builder();
        builder.setWidth(0.5f)
                .setText("清空后将无法恢复，确认清空聊天记录？")
                .setTextColor(Color.BLACK)
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Box<TowerMessageBean> messageBeanBox = ObjectBox.get().boxFor(TowerMessageBean.class);
                        // The match is exact and case-sensitive, so a speak_id differing only in
                        // letter case is kept.
                        List<TowerMessageBean> find = messageBeanBox.query().equal(TowerMessageBean_.speak_id,msgId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
                        messageBeanBox.remove(find);
                        // The toast is shown after the remove call whether or not any message
                        // matched.
                        ToastUtils.showToast("清空成功");
                    }
                })
                .show(getSupportFragmentManager());
    }
}
