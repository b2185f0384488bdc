/*
 * Signs a user in by phone and password, or through WeChat or QQ, and every path first checks the
 * agreement flag is_agree, which mirrors the checkbox. The two social paths start with a GET to an
 * /oauth/render endpoint and keep the returned "state" value in a field; the QQ callback request
 * later sends that value back, so a render response has to arrive before realQqLogin runs. A
 * successful password or QQ request stores the server's response body under the "token" preference
 * key, calls TowerHttpTools.recordLogin and opens MainActivity. The WeChat path passes state to
 * WXEntryActivity and carries on outside this class.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.branetra.web.WebViewActivity;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.branetra.wxapi.WXEntryActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_password;
    private Button login;
    /**
     * Written by the render callbacks and read by realQqLogin, so it holds the state from the most
     * recent render response.
     */
    private String state;
    //是否同意协议
    private boolean is_agree;
    private CheckBox agree_mnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        initView();
        setClick();
    }

    private void initView() {
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        login = findViewById(R.id.login);
        agree_mnt = findViewById(R.id.agree_mnt);
        agree_mnt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox listener keeps is_agree current, so each click handler can test
                // agreement without reading the view.
                is_agree = b;
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.login_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_agree) {
                    ToastUtils.showToast("请同意相关协议才能注册登录");
                } else {
                    // WeChat login starts inside this callback rather than after execute returns,
                    // so state is already set when it is passed on.
                    TowerHttpUtils.Get("/oauth/render/wechat").build().execute(new TowerStringCallback() {
                        @Override
                        public void parse(String json) {
                            try {
                                JSONObject object = new JSONObject(json);
                                state = object.optString("state");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // This runs even when the JSON fails to parse; state then keeps
                            // whatever value it held before.
                            WXEntryActivity.loginWeixin(PasswordLoginActivity.this, MyApplication.sApi, state);
                        }
                    });
                }
            }
        });
        findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_agree) {
                    ToastUtils.showToast("请同意相关协议才能注册登录");
                } else {
                    qQLogin();
                }
            }
        });
        findViewById(R.id.user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转用户协议
                Intent intent = new Intent(PasswordLoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://app.example/protocol.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转隐私政策
                Intent intent = new Intent(PasswordLoginActivity.this, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://app.example/privacy.html");
                startActivity(intent);
            }
        });
    }

    private void setClick() {
        login.setOnClickListener(this);
        findViewById(R.id.taxi_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // taxi_register only closes this screen, like the back button.
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the login button is registered with this listener, so the switch has a single case.
        switch (view.getId()) {
            case R.id.login:
                login();
                break;
        }
    }

    /**
     * Fetches a fresh state value, then either starts the SDK login, whose result reaches
     * listener, or posts the cached open id and access token straight away.
     */
    private void qQLogin() {
        TowerHttpUtils.Get("/oauth/render/qq").build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/oauth/render/qq ： " + json);
                try {
                    JSONObject object = new JSONObject(json);
                    state = object.optString("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new SDK instance is made on every tap. Login starts only when it has no valid
                // session; otherwise the existing session is sent to the server directly.
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",PasswordLoginActivity.this);
                if (!mTencent.isSessionValid()){
                    mTencent.loginServerSide(PasswordLoginActivity.this,"all",listener);
                } else {
                    realQqLogin(mTencent.getOpenId(), mTencent.getAccessToken());
                }
            }
        });
    }

    /**
     * Receives QQ results, both from loginServerSide and from the forwarding in onActivityResult.
     * onComplete continues only when the payload is a JSONObject, and reads "openid" and
     * "access_token" from it.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                String openid = object.optString("openid");
                String token = object.optString("access_token");
                realQqLogin(openid, token);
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

    private void realQqLogin(String openId, String token) {
        // Sends action "1", the access token as "code", and the state kept from the render step.
        TowerHttpUtils.Post("/oauth/callback/qq").addParams("action", "1").addParams("code", token).addParams("state", state).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) {
                MyLog.i("dddd", "/oauth/callback/qq : ok");
                // The whole response body is stored as the token. recordLogin is called only after
                // the token has been saved.
                SPUtils.getInstance().put("token", json);
                TowerHttpTools.recordLogin();
                // MainActivity is started without calling finish, so this screen stays on the back
                // stack.
                startActivity(new Intent(PasswordLoginActivity.this, MainActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK with listener. The check below also handles the
        // specific pair, request code 10100 with result code 11101, through handleResultData.
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
        //QQ 登录结果回调
        if(requestCode == 10100){
            if(resultCode == 11101){
                Tencent.handleResultData(data,listener);
            }
        }
    }

    private void login() {
        if (!is_agree) {
            ToastUtils.showToast("请同意相关协议才能注册登录");
        } else {
            // Sends the phone and password text exactly as typed; nothing is checked locally
            // first. On success it follows the same token and navigation steps as the QQ callback.
            TowerHttpUtils.Post("/basic/login").addParams("phone", et_phone.getText().toString()).addParams("password", et_password.getText().toString()).build().execute(new TowerStringCallback() {
                @Override
                public void parse(String json) {

                    MyLog.i("dddd", "/basic/login : ok");
                    SPUtils.getInstance().put("token", json);
                    TowerHttpTools.recordLogin();
                    startActivity(new Intent(PasswordLoginActivity.this, MainActivity.class));
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Delegates to the base callback, so failures are handled however
                    // TowerStringCallback handles them.
                    super.onError(call, e, id);
                }
            });
        }
    }


}
