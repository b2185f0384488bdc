/*
 * Binds a phone number to the account: the user enters a number, requests an SMS code, types the
 * six-character code and submits both to the server. The get-code label runs a 120-second
 * countdown that blocks repeat requests. A text watcher on the code field enables the bind button
 * only for a complete code. On a successful bind the number is cached in SPUtils under "me_phone",
 * result 4660 is set for the caller and the screen closes. onDestroy cancels the shared timer so
 * no tick writes to a destroyed view.
 */
package com.dalvanix.tower.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

public class PhoneBindActivity extends BaseActivity {
    TextView title;
    TextView get_code;
    EditText et_code;
    EditText et_phone;
    Button bind;
    /**
     * Read from the launching intent's "isBind" extra, and true when that extra is absent.
     */
    boolean isBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        isBind = getIntent().getBooleanExtra("isBind", true);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        get_code = findViewById(R.id.get_code);
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("dddd","点击事件");
                // The countdown and the disabled state are applied only after getCode runs, and
                // only when the number is not empty.
                getCode();
                if (TextUtils.isEmpty(et_phone.getText().toString())){
                    return;
                }
                // Started whether or not the SMS request succeeds, because getCode does not report
                // the outcome of sendSmsCode.
                countDownTimer.start();
                get_code.setBackgroundResource(R.drawable.sms_code_shape);
                get_code.setEnabled(false);
            }
        });
        et_code = findViewById(R.id.et_code);
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MyLog.i("dddd","hasFocus : "+hasFocus);
                if (hasFocus){
                    // Focusing the code field with fewer than 11 characters in the number only
                    // shows a toast; the get-code label keeps its current visibility and the field
                    // keeps focus.
                    if (et_phone.getText().toString().length()<11){
                        ToastUtils.showToast("请输入正确的手机号码");
                        return;
                    }
                    get_code.setVisibility(View.VISIBLE);
                }
            }
        });
        bind = findViewById(R.id.bind);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated only when the code text changes. A 6-character code such as
                // "123456" with any non-empty number enables bind, while "12345" disables it.
                // Later edits to the number alone do not update the button.
                if (s.toString().length()==6&&!et_phone.getText().toString().equals("")){
                    bind.setEnabled(true);
                    bind.setBackgroundResource(R.drawable.login_botton_shape);
                }else {
                    bind.setEnabled(false);
                    bind.setBackgroundResource(R.drawable.compile_normal_shape);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the listeners above are attached; they read it only on user events, by
        // which time it is set.
        et_phone = findViewById(R.id.et_phone);
    }

    private void bindPhone() {
        TowerHttpUtils.Post("/user/setPhone")
                .addParams("phone",et_phone.getText().toString())
                .addParams("code",et_code.getText().toString())
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String s) {
                        ToastUtils.showToast("绑定成功");
                        // Result code 4660 is what the launching screen receives in
                        // onActivityResult. The number stored next is read from the field when the
                        // response arrives, not when the request was sent.
                        setResult(4660);
                        SPUtils.getInstance().put("me_phone",et_phone.getText().toString());
                        finish();
                    }
                });
    }

    public CountDownTimer countDownTimer = new CountDownTimer(120000,1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds, so 119500 ms shows 119.
            get_code.setText(millisUntilFinished/1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            // Only the text and enabled state are restored here; the background set on click stays
            // as it is.
            get_code.setText("获取验证码");
            get_code.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void getCode() {
        // Only emptiness is checked here; the 11-character length is checked separately when the
        // code field gains focus.
        if (TextUtils.isEmpty(et_phone.getText().toString())){
            ToastUtils.showToast("请填手机号码");
            return;
        }
        TowerHttpTools.sendSmsCode(et_phone.getText().toString());
    }
}
