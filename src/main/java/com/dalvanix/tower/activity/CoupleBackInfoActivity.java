/*
 * Collects a free-text feedback message and posts it as the "content" form field to
 * /user/feedback. A TextWatcher updates a length-over-300 counter on every edit. The commit button
 * sends only non-empty text and otherwise shows a prompt toast. On a successful response, a toast
 * is shown and the screen closes.
 */
package com.dalvanix.tower.activity;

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

public class CoupleBackInfoActivity extends BaseActivity {
    private TextView opinion_count;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_back_info);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        opinion_count = findViewById(R.id.opinion_count);
        et_code = findViewById(R.id.et_code);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw character count, e.g. 12 typed characters display
                // "12/300"; the 300 is display text only and this watcher does not cut input.
                opinion_count.setText("" + s.toString().length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("dddd", "message");
                // The empty check uses the text as typed, so a message made only of spaces still
                // passes.
                if (!TextUtils.isEmpty(et_code.getText().toString())) {
                    commitOpinion(et_code.getText().toString());
                } else {
                    ToastUtils.showToast("请输入您的意见");
                }
            }
        });
    }

    private void commitOpinion(String message) {
        TowerHttpUtils.Post("/user/feedback").addParams("content", message).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                ToastUtils.showToast("提交成功");
                // finish runs inside the callback, so the screen stays open if the request never
                // reaches parse.
                finish();
            }
        });
    }
}
