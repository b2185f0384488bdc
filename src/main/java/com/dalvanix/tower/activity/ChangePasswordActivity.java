/*
 * Password-change screen: the entered password is checked locally for length and then posted to
 * "/user/setPassword". A success toast appears whenever the callback's parse method runs.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.ToastUtils;

public class ChangePasswordActivity extends BaseActivity {

    EditText et_password;
    Button confirm_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_password = findViewById(R.id.et_password);
        confirm_password = findViewById(R.id.confirm_password);

        confirm_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = et_password.getText().toString();
                // A password of 6 characters or more passes; for example "abc12" (5 characters) is
                // rejected with a toast and no request is sent.
                if (password == null || password.length() < 6) {
                    ToastUtils.showToast("请输入长度大于6的密码");
                    return;
                }

                // Sends the password as the "password" form parameter; the screen stays open after
                // the request.
                TowerHttpUtils
                        .Post("/user/setPassword")
                        .addParams("password",password)
                        .build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String parseData) {

                        // The response is only logged; the success toast does not depend on what
                        // it contains.
                        MyLog.i("dddd","/user/setPassword : "+parseData);
                        ToastUtils.showToast("修改成功");
                    }
                });



            }
        });


    }
}
