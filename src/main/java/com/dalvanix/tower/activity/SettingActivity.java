/*
 * Account settings screen. It shows the stored user id and phone, loads which third-party logins
 * are bound, and lets the user bind or unbind QQ and WeChat, start an Alipay authorization, sign
 * out, or delete the account. Binding state lives in isBindWx and isBindQq, which only initData's
 * response sets; the click handlers read those flags to choose between starting a bind and asking
 * to confirm an unbind. Each successful bind or unbind calls initData again, so labels and flags
 * follow the server. QQ binding runs in three steps: SDK login, fetching a state from
 * /oauth/render/qq, then posting token and state to /oauth/callback/qq. Alipay fetches a sign
 * string, runs AuthTask on a worker thread and hands the result to mHandler on the main thread.
 */
package com.dalvanix.tower.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigTitle;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.TitleParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.AuthResult;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.branetra.wxapi.WXEntryActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    /**
     * Request code for PhoneBindActivity; onActivityResult refreshes the phone label only when the
     * result code also equals this value.
     */
    public static final int BING_PHONE_CODE = 0x1234;

    /**
     * Holds whichever feedback or delete-account dialog was built last, so that dialog's button
     * handlers can dismiss it; each call to feedBack or logout overwrites it.
     */
    private BaseCircleDialog dialog;
    private Dialog webDialog;
    private TextView user_tower_id;
    private TextView user_tower_phone;
    private TextView setting_bind_qq;
    private TextView setting_bind_wx;
    /**
     * Both flags stay false until a /user/openLogin reply arrives, so a tap before then starts a
     * bind rather than an unbind.
     */
    private boolean isBindWx;
    private boolean isBindQq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The phone view is looked up and filled here rather than in initView, so the value in
        // SPUtils is shown again each time the screen becomes visible; initData likewise reloads
        // binding state on every start.
        user_tower_phone = findViewById(R.id.user_tower_phone);
        String me_phone = SPUtils.getInstance().getString("me_phone");
        user_tower_phone.setText(me_phone);

        initData();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.user_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out blanks the stored token, user id and avatar and zeroes the unread
                // counters, the same reset realLogout performs after deleting the account.
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("me_id", "");
                SPUtils.getInstance().put("me_head", "");

                SPUtils.getInstance().put("message_count", 0);
                SPUtils.getInstance().put("comment", 0);
                SPUtils.getInstance().put("remind", 0);
                SPUtils.getInstance().put("follow", 0);
                SPUtils.getInstance().put("collect", 0);
                SPUtils.getInstance().put("praise", 0);

                // Listeners on the default EventBus receive plain strings, so the exact texts
                // hello and close are what they can match on; me_data is set between the two
                // posts.
                EventBus.getDefault().post("hello");

                SPUtils.getInstance().put("me_data", true);
                EventBus.getDefault().post("close");

                // MainActivity is started without finishing this screen.
                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }
        });

        user_tower_id = findViewById(R.id.user_tower_id);
        String me_tower_id = SPUtils.getInstance().getString("user_id");
        user_tower_id.setText(me_tower_id);

        setting_bind_wx = findViewById(R.id.setting_bind_wx);
        setting_bind_qq = findViewById(R.id.setting_bind_qq);

        findViewById(R.id.setting_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingActivity.this,PhoneBindActivity.class);
                // An empty phone label passes isBind=true to PhoneBindActivity; any shown number
                // passes false.
                if (TextUtils.isEmpty(user_tower_phone.getText().toString())){
                    i.putExtra("isBind",true);
                }else {
                    i.putExtra("isBind",false);
                }
                startActivityForResult(i,BING_PHONE_CODE);

            }
        });
        findViewById(R.id.setting_change_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unbound starts the WeChat bind through WXEntryActivity with the application's
                // shared API object; bound asks for confirmation before unbinding.
                if (!isBindWx){
                    WXEntryActivity.bindWeixin(SettingActivity.this, MyApplication.sApi);
                }else {
                    showUnBindDialog();
                }

            }
        });
        findViewById(R.id.setting_change_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice for QQ: unbound starts the SDK login, bound shows the unbind
                // confirmation.
                if (!isBindQq){
                    qQLogin();
                }else {
                    showUnBindQqDialog();
                }
            }
        });
        findViewById(R.id.setting_bind_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay has no bound flag here, so every tap fetches a fresh sign and starts
                // authorization again.
                getZhiFuBaoSign();
            }
        });
        findViewById(R.id.setting_black_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,BlackListActivity.class);
                startActivity(intent);

            }
        });
        findViewById(R.id.setting_about_taxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,AboutTaXiActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.setting_couple_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });
        findViewById(R.id.setting_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.setting_logout_taxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /**
     * Only the positive button calls realUnbindWeiXin; the negative button and an outside tap
     * close the dialog without a request.
     */
    private void showUnBindDialog(){
        new CircleDialog.Builder()
                .setMaxHeight(0.8f)//最大高度
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setTitle("温馨提示")
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        //设置title字体大小
                        params.textSize = 16;
                    }
                })
                .setText("确定解除微信绑定？")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        realUnbindWeiXin();
                    }
                })
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //确定默认字体颜色
                        params.textColor = getResources().getColor(R.color.theme_color);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * WeChat maps to the path segment wechat used by unbind.
     */
    private void realUnbindWeiXin(){
        unbind("wechat");
    }

    /**
     * QQ counterpart of showUnBindDialog; only confirming calls realUnBindQq.
     */
    private void showUnBindQqDialog(){
        new CircleDialog.Builder()
                .setMaxHeight(0.8f)//最大高度
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setTitle("温馨提示")
                .configTitle(new ConfigTitle() {
                    @Override
                    public void onConfig(TitleParams params) {
                        //设置title字体大小
                        params.textSize = 16;
                    }
                })
                .setText("确定解除QQ绑定？")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        realUnBindQq();
                    }
                })
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //确定默认字体颜色
                        params.textColor = getResources().getColor(R.color.theme_color);
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * QQ maps to the path segment qq, giving DELETE /oauth/bind/qq.
     */
    private void realUnBindQq() {
        unbind("qq");
    }

    /** Ends the server's binding of provider (qq or wechat) and reloads the binding labels. */
    private void unbind(String provider) {
        // The response body is only logged; whenever TowerStringCallback calls parse, the unbind
        // counts as successful and initData reloads both labels and flags.
        TowerHttpUtils.Delete("/oauth/bind/" + provider)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) throws JSONException {
                MyLog.i("dddd", "/oauth/bind/" + provider + " : " + msg);
                ToastUtils.showToast("解绑成功");
                initData();
            }
        });
    }

    /**
     * 检查是否已绑定微信、QQ登录方式
     */
    private void initData(){
        //先通过openLogin路由获取是否绑定信息
        TowerHttpUtils.Get("/user/openLogin")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) throws JSONException {
                MyLog.i("dddd", "/user/openLogin : " + msg);
                // A body that is not a JSON object throws JSONException out of parse. A missing or
                // non-object wx or qq value counts as unbound, because optJSONObject returns null.
                // Example: {"wx":{"nickname":"A"}} sets isBindWx true and shows A, while QQ gets
                // the unbound label.
                JSONObject jo = new JSONObject(msg);
                //检查微信是否已绑定
                JSONObject wx = jo.optJSONObject("wx");
                if (wx != null){
                    isBindWx = true;
                    // optString returns an empty string when nickname is absent, so a bound
                    // account can show a blank label.
                    String wxNickName = wx.optString("nickname");
                    setting_bind_wx.setText(wxNickName);
                }else {
                    isBindWx = false;
                    setting_bind_wx.setText("未认证");
                }
                //检查QQ是否已绑定
                JSONObject qq = jo.optJSONObject("qq");
                if (qq != null){
                    isBindQq = true;
                    String qqNickName = qq.optString("nickname");
                    setting_bind_qq.setText(qqNickName);
                }else {
                    isBindQq = false;
                    setting_bind_qq.setText("未认证");
                }
            }
        });
    }

    /**
     * A new Tencent instance is created on each tap; loginServerSide reports to listener, whose
     * onComplete continues with getState.
     */
    private void qQLogin() {
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        // A session the SDK already holds is logged out first, so loginServerSide always runs.
        if (mTencent.isSessionValid()){
            mTencent.logout(this);
        }
        mTencent.loginServerSide(this,"all",listener);
    }

    /**
     * Shared by the login call and onActivityResult, which forwards SDK results here. Only a
     * JSONObject result continues; onError and onCancel do nothing, so a failed or cancelled login
     * leaves the screen unchanged. Missing openid or access_token fields become empty strings and
     * are passed on as they are.
     */
    IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if(o instanceof JSONObject){
                JSONObject re = (JSONObject)o;
                String openid = re.optString("openid");
                String access_token = re.optString("access_token");
                getState(openid, access_token);
            }
        }

        @Override
        public void onError(UiError uiError) {

        }
        @Override
        public void onCancel() {

        }
    };
    /**
     * Last QQ step: posts action 2, the access token as code and the state from getState to
     * /oauth/callback/qq, then shows success and reloads bindings through initData.
     */
    private void realQqLogin(String openId,String access_token,String state) {
        MyLog.i("dddd", "real state: " + state);
        TowerHttpUtils.Post("/oauth/callback/qq")
                .addParams("action", "2")
                .addParams("code",access_token)
                .addParams("state",state)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) throws JSONException {
                MyLog.i("dddd", "/oauth/callback/qq : " + msg);
                ToastUtils.showToast("绑定成功");
                initData();
            }
        });
    }
    /**
     * The callback post needs a state issued by /oauth/render/qq, so realQqLogin is called only
     * from inside this parse; a reply without state passes an empty string.
     */
    private void getState(String openId,String access_token) {
        TowerHttpUtils.Get("/oauth/render/qq")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) throws JSONException {
                MyLog.i("dddd", "/oauth/render/qq : " + msg);
                JSONObject jo = new JSONObject(msg);
                String state = jo.optString("state");
                realQqLogin(openId,access_token,state);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first offered to the Tencent SDK so a QQ login started here reaches
        // listener; the 10100 and 11101 request and result pair also goes through
        // handleResultData.
        Tencent.onActivityResultData(requestCode,resultCode,data,listener);
        if(requestCode == 10100){
            if(resultCode == 11101){
                Tencent.handleResultData(data,listener);
            }
        }
        // The new number is read from SPUtils, not from the returned intent, and only when both
        // codes equal BING_PHONE_CODE.
        if(requestCode == BING_PHONE_CODE && resultCode == BING_PHONE_CODE){
            String me_phone = SPUtils.getInstance().getString("me_phone");
            user_tower_phone.setText(me_phone);
        }
    }

    /**
     * The copy button puts the shown address on the clipboard and leaves the dialog open; the
     * other button only dismisses it.
     */
    private void feedBack() {
        dialog = new CircleDialog.Builder()
                .setWidth(0.5f)
                .setTitle("反馈邮箱")
                .setTitleColor(getResources().getColor(R.color.theme_color))
                .setText("feedback@support.example")
                .setTextColor(0xff000000)
                .setNegative("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositive("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", "feedback@support.example");
                        cm.setPrimaryClip(mClipData);
                        ToastUtils.showToast("复制成功");
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Confirms account deletion; the positive button, styled red, calls realLogout and then
     * dismisses the dialog.
     */
    private void logout() {
        dialog = new CircleDialog.Builder()
                .setWidth(0.5f)
                .setTitle("温馨提示")
                .setTitleColor(getResources().getColor(R.color.theme_color))
                .setText("注销后将无法撤回，确认需要注销该账号？")
                .setTextColor(0xff000000)
                .setNegative("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        realLogout();
                        dialog.dismiss();
                    }
                })//通过ConfigButton配置按钮属性
                .configPositive(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textColor = getResources().getColor(R.color.red);//确定默认字体颜色
                    }
                })
                .show(getSupportFragmentManager());
    }

    private void realLogout() {
        // The loading dialog stays up until the DELETE /user/destroy reply; both parse and
        // msgError dismiss it, so each path must keep that call.
        webDialog = WeiboDialogUtils.createLoadingDialog(SettingActivity.this, "注销中...");
        TowerHttpUtils.Delete("/user/destroy")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) throws JSONException {

                // Only after the server accepts the deletion is the local session reset, mirroring
                // the sign-out button: credentials blanked, counters zeroed, the same two events
                // posted, then MainActivity opened.
                SPUtils.getInstance().put("token", "");
                SPUtils.getInstance().put("me_id", "");
                SPUtils.getInstance().put("me_head", "");

                SPUtils.getInstance().put("message_count", 0);
                SPUtils.getInstance().put("comment", 0);
                SPUtils.getInstance().put("remind", 0);
                SPUtils.getInstance().put("follow", 0);
                SPUtils.getInstance().put("collect", 0);
                SPUtils.getInstance().put("praise", 0);

                EventBus.getDefault().post("hello");

                SPUtils.getInstance().put("me_data", true);
                EventBus.getDefault().post("close");

                webDialog.dismiss();

                ToastUtils.showToast("注销完成");

                startActivity(new Intent(SettingActivity.this, MainActivity.class));
            }

            @Override
            public void msgError(String msg) {
                // On failure the stored session is left as it was and only a failure toast is
                // shown.
                super.msgError(msg);
                webDialog.dismiss();
                ToastUtils.showToast("注销失败");
            }
        });
    }

    /**
     * The auth string passed to AuthTask.authV2 in bindzfb, as /user/zfbSign gave it.
     */
    private String sign;

    /**
     * The whole response body becomes the sign; it is stored in the field before the thread starts
     * so bindzfb can read it.
     */
    private void getZhiFuBaoSign() {
        TowerHttpUtils.Get("/user/zfbSign")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String msg) {
                MyLog.i("dddd", "/user/zfbSign : " + msg);
                sign = msg;
                new Thread(bindzfb).start();
            }
        });
    }

    /**
     * Message code that ties bindzfb's result to its case in mHandler.
     */
    private static final int SDK_AUTH_FLAG = 2;

    Runnable bindzfb = new Runnable() {
        @Override
        public void run() {
            // Runs on a background thread because authV2 waits for the Alipay flow to finish; the
            // result map travels to mHandler as the message object so toasts are shown on the main
            // thread.
            AuthTask authTask = new AuthTask(SettingActivity.this);
            //boolean显示加载框
            Map<String,String> result = authTask.authV2(sign,true);
            Message msg = new Message();
            msg.what = SDK_AUTH_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // On success the user id is only logged; nothing is sent to the server and
                        // no label changes.
                        String userID = authResult.getUserId();
                        MyLog.i("dddd", "userID : " + userID);
                    } else {
                        // 没有授权码视为取消授权，否则为授权失败
                        String authCode = authResult.getAuthCode();
                        if (TextUtils.isEmpty(authCode)){
                            ToastUtils.showToast("授权取消");
                        }else {
                            ToastUtils.showToast("授权失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
