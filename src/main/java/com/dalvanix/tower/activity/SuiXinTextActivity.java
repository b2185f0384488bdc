/*
 * Publishes a plain-text note. A TextWatcher greys the send label while the field is empty and
 * colours it otherwise. A click with text calls sendNote, which shows a loading dialog and posts
 * the text asynchronously to /note. Success closes the dialog, sets result 17 and finishes; an
 * error only closes the dialog, leaving the text in place for another try.
 */
package com.dalvanix.tower.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随心活动
 */
public class SuiXinTextActivity extends BaseActivity {

    private EditText sx_edit;
    private TextView sx_confirm_send;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suixin_record);
        initView();
    }

    private void initView() {
        sx_edit = findViewById(R.id.sx_edit);
        sx_confirm_send = findViewById(R.id.sx_confirm_send);
        sx_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on each edit, so the label colour always matches whether the field
                // holds any characters.
                if (TextUtils.isEmpty(s)) {
                    sx_confirm_send.setTextColor(Color.parseColor("#999999"));
                } else {
                    sx_confirm_send.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sx_confirm_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only the length, so text made only of spaces passes and
                // is sent.
                if (TextUtils.isEmpty(sx_edit.getText().toString())) {
                    ToastUtils.showToast("请输入语录");
                } else {
                    sendNote(sx_edit.getText().toString());
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendNote(String details) {
        try {
            JSONObject jsonObject = new JSONObject();
            // fileType 2 marks a text note, and the body carries the text under details.
            jsonObject.put("details", details);
            jsonObject.put("fileType", "2");
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The dialog is shown before the request is queued, so both callbacks have one to
            // close.
            dialog = WeiboDialogUtils.createLoadingDialog(SuiXinTextActivity.this, "发布中...");
            TowerHttpUtils.PostString("/note").mediaType(JSON).content(jsonObject.toString())
                    .build().execute(new TowerStringCallback() {
                @Override
                public void parse(String data) {
                    MyLog.i("dddd", "/note : " + data);
                    ToastUtils.showToast("发表成功");
                    WeiboDialogUtils.closeDialog(dialog);
                    // Result code 17 is returned to the starting activity before this one
                    // finishes.
                    setResult(17);
                    finish();
                }

                @Override
                public void msgError(String msg) {
                    // The base error handling runs first; then the dialog is closed so the user
                    // can send again.
                    super.msgError(msg);
                    WeiboDialogUtils.closeDialog(dialog);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
