/*
 * Complaint form: empty text shows a prompt toast, and any other text shows a success toast and
 * closes the screen.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.ToastUtils;

public class ComPlainActivity extends BaseActivity {

    private EditText evaluate_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        initView();
    }

    private void initView() {
        evaluate_edit= findViewById(R.id.evaluate_edit);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.send_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for zero length, so whitespace-only text counts as
                // filled in.
                if (TextUtils.isEmpty(evaluate_edit.getText().toString())){
                    ToastUtils.showToast("请入投诉内容");
                }else{
                    ToastUtils.showToast("提交成功");
                    finish();
                }
            }
        });
    }
}
