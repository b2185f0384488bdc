/*
 * Phone-number and SMS-code login screen, with QQ server-side and wx login buttons, a switch to
 * password login, and links to the user agreement and privacy policy. Each of the three login
 * paths first checks is_agree, which only the agreement checkbox sets. Tapping get_code starts a
 * 120-second countdown and asks TowerHttpTools to send a code, while a PhoneCode observer on the
 * SMS content URI can fill et_code automatically. The QQ and wx paths first fetch a state value
 * from a render endpoint into the shared state field. Successful phone and QQ logins store the raw
 * response under "token" in SPUtils, call recordLogin and open MainActivity.
 */
package com.dalvanix.tower.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branetra.web.WebViewActivity;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.PhoneCode;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.branetra.wxapi.WXEntryActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button login;
    private EditText et_phone, et_code;
    private TextView get_code;
    private PhoneCode phoneCode;
    /**
     * Loading dialog created in login(); the success, message-error and network-error callbacks
     * each dismiss it.
     */
    private Dialog dialog;
    private CheckBox agree_mnt;
    /**
     * Mirrors agree_mnt's checked state and starts false, so every login attempt is refused with a
     * toast until the box is ticked.
     */
    private boolean is_agree;//是否同意协议
    /**
     * Set from the "state" field of a render response and sent back by realQqLogin; org.json's
     * optString yields "" when the key is missing, and the field keeps its previous value if
     * parsing throws.
     */
    private String state="";

    /** Opens the login screen; the Kotlin screens call it as LoginActivity.start / startLogin. */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CodeLoginActivity.class));
    }

    /**
     * Same as start.
     */
    public static void startLogin(Context context) {
        start(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        // initView must run before setClick, because setClick attaches listeners to the views
        // initView assigns.
        initView();
        setClick();

        // The permission prompt is asynchronous. The SMS observer below is registered here if
        // READ_SMS is already granted when onCreate runs; a grant given through this prompt
        // registers it in methodRequiresTwoPermission.
        methodRequiresTwoPermission();
        // onResult overwrites et_code with whatever text PhoneCode reports.
        phoneCode = new PhoneCode(this, new Handler(), new PhoneCode.SmsListener() {
            @Override
            public void onResult(String result) {
                MyLog.i("dddd", "result received");
                et_code.setText(result);
            }
        });
        // notifyForDescendants is true, so changes anywhere under the SMS URI reach phoneCode.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, phoneCode);
        }

    }

    private static final int RC_CALL_PERM = 10;
    /**
     * EasyPermissions calls this method again once request code 10 is granted. By then
     * hasPermissions is true and the SMS observer is registered.
     */
    @AfterPermissionGranted(RC_CALL_PERM)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_SMS};
        // When READ_SMS is missing, the prompt shows with this rationale text and nothing is
        // registered yet.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "获取相关权限", RC_CALL_PERM, perms);
        } else if (phoneCode != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, phoneCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching get_code after the screen is
        // destroyed.
        countDownTimer.cancel();
        // Pairs with the registration in onCreate or methodRequiresTwoPermission.
        getContentResolver().unregisterContentObserver(phoneCode);
    }

    /** Hands the prompt's result to EasyPermissions, which calls methodRequiresTwoPermission on a grant. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void initView() {
        login = findViewById(R.id.login);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        get_code = findViewById(R.id.get_code);
        agree_mnt = findViewById(R.id.agree_mnt);
    }

    private void setClick() {
        login.setOnClickListener(this);
        get_code.setOnClickListener(this);
        // PasswordLoginActivity is started without finishing this screen, so back returns here.
        findViewById(R.id.password_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CodeLoginActivity.this, PasswordLoginActivity.class));
            }
        });
        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qQLogin();
            }
        });
        findViewById(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same agreement gate as login() and qQLogin().
                if (!is_agree) {
                    ToastUtils.showToast("请同意相关协议才能注册登录");
                    return;
                }
                // The state value is fetched before loginWeixin runs; if the response does not
                // parse, the exception is only printed and loginWeixin still runs with the current
                // state.
                TowerHttpUtils.Get("/oauth/render/wechat")
                        .build()
                        .execute(new TowerStringCallback() {
                            @Override
                            public void parse(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    state = jsonObject.optString("state");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                WXEntryActivity.loginWeixin(CodeLoginActivity.this, MyApplication.sApi, state);
                            }
                        });
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both document links open WebViewActivity with a "title" and a "url" extra.
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CodeLoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://app.example/protocol.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CodeLoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://app.example/privacy.html");
                startActivity(intent);
            }
        });
        // The only place is_agree is written.
        agree_mnt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                is_agree = isChecked;
            }
        });
    }

    /**
     * The render request runs before the Tencent SDK starts, so state is already set by the time
     * listener can reach realQqLogin.
     */
    private void qQLogin() {
        if (!is_agree) {
            ToastUtils.showToast("请同意相关协议才能注册登录");
            return;
        }
        TowerHttpUtils.Get("/oauth/render/qq")
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/oauth/render/qq ： " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            state = jsonObject.optString("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A Tencent instance is created on every tap. If its session is already
                        // valid, it is logged out first so loginServerSide always runs.
                        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", CodeLoginActivity.this);
                        if (mTencent.isSessionValid()) {
                            mTencent.logout(CodeLoginActivity.this);
                        }
                        // The SDK reports back through onActivityResult, which forwards the result
                        // to listener.
                        mTencent.loginServerSide(CodeLoginActivity.this, "all", listener);
                    }
                });
    }

    /**
     * Shared by loginServerSide and both Tencent result calls in onActivityResult. onComplete acts
     * only on a JSONObject payload, reading "openid" and "access_token"; any other payload is
     * ignored without a message.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                MyLog.i("dddd", "jsonObject received");
                String open_id = object.optString("openid");
                String access_token = object.optString("access_token");
                realQqLogin(open_id, access_token);
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast("登录错误");
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast("登录取消");
        }
    };

    private void realQqLogin(String openId, String orgin) {
        // Sends action 1, the access token as "code" and the saved state; a success is handled
        // exactly like a phone login.
        TowerHttpUtils.Post("/oauth/callback/qq")
                .addParams("action", "1")
                .addParams("code", orgin)
                .addParams("state", state)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/oauth/callback/qq : received");
                        // The whole response string, not a field parsed from it, is stored under
                        // "token".
                        SPUtils.getInstance().put("token", data);
                        TowerHttpTools.recordLogin();
                        startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered to the Tencent SDK first, whatever its request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        // Tencent SDK request code for API calls and result code for login
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only emptiness is checked here. Any non-empty phone text starts the countdown and
            // disables the button before the request is sent, and the button stays disabled until
            // onFinish, whatever the request's outcome.
            case R.id.get_code:
                MyLog.i("dddd", "点击事件");
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtils.showToast("请输入电话号码");
                    return;
                }
                countDownTimer.start();
                get_code.setEnabled(false);
                getCode();
                break;
            // Both fields must be non-empty; the agreement check is done inside login().
            case R.id.login:
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtils.showToast("请输入电话号码");
                    return;
                }
                if (TextUtils.isEmpty(et_code.getText().toString())) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                login();
                break;
        }
    }

    private void getCode() {
        // Passes the phone text exactly as typed, without trimming.
        TowerHttpTools.sendSmsCode(et_phone.getText().toString());
    }

    private void login() {
        if (!is_agree) {
            ToastUtils.showToast("请同意相关协议才能注册登录");
            return;
        }
        // Created before the request so that each callback override below can dismiss it.
        dialog = WeiboDialogUtils.createLoadingDialog(this, "登录中...");
        TowerHttpUtils.Post("/basic/login")
                .addParams("phone", et_phone.getText().toString())
                .addParams("code", et_code.getText().toString())
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/basic/login : received");
                        dialog.dismiss();
                        SPUtils.getInstance().put("token", data);
                        TowerHttpTools.recordLogin();
                        startActivity(new Intent(CodeLoginActivity.this, MainActivity.class));
                    }

                    @Override
                    public void msgError(String error) {
                        // super.msgError runs first so TowerStringCallback's own error handling
                        // still happens, then the dialog closes; onError below follows the same
                        // order.
                        super.msgError(error);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 120000 ms in total with 1000 ms ticks. onTick shows whole seconds by integer division: with
     * 119500 ms left it shows 119. One instance is reused on every get_code tap.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the button disabled in onClick.
            get_code.setText("获取验证码");
            get_code.setEnabled(true);
        }
    };


}
