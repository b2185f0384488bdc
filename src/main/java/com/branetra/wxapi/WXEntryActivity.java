/*
 * Serves as the activity the WeChat client calls back into, and also offers static helpers that
 * start WeChat actions from elsewhere in the app. The share helpers wrap one media object in a
 * WXMediaMessage and send it through MyApplication.sApi, picking either the chat scene or the
 * moments scene. The login and bind helpers record in static fields which flow is running, then
 * send an auth request. When WeChat returns, onCreate passes the intent to the SDK, which calls
 * onResp. For an approved auth, the code is posted to the server, either directly to log in or,
 * when binding, after a fresh state value has been fetched.
 */
package com.branetra.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvanix.tower.activity.MainActivity;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branetra.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so the SDK's handleIntent can deliver requests to onReq and
 * responses to onResp.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private Dialog dialog;
    /**
     * Server-side state sent along with the auth code. loginWeixin sets it from its argument, and
     * the bind path replaces it with the value fetched in getState before posting. It is static,
     * like isBind, so a value written by a static helper is seen by the separate activity instance
     * that WeChat later launches.
     */
    private static String state = "";
    /**
     * Chooses the path in onResp for an approved auth response: true routes the code through
     * getState to bindWeiXin, false sends it to realWeiXinLogin. Each request helper sets it
     * before checking for the WeChat client, and a successful bind resets it to false.
     */
    private static boolean isBind;
    //__________________________微信缓存始__________________________//
    private static final String WEIXIN_ACCESS_TOKEN_KEY = "wx_access_token_key";
    private static final String WEIXIN_OPENID_KEY = "wx_openid_key";
    private static final String WEIXIN_REFRESH_TOKEN_KEY = "wx_refresh_token_key";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the intent WeChat started this activity with to the SDK, which decodes it and
        // calls onReq or onResp on this handler.
        MyApplication.sApi.handleIntent(getIntent(), this);
        setContentView(R.layout.activity_wxpay_entry);
        // Loading dialog that the bind callbacks dismiss and onDestroy closes.
        dialog = WeiboDialogUtils.createLoadingDialog(this, "登录中...");
    }
//----------------------------------------我是微信分享----------------------------------------------

    /**
     * 创建微信api
     *
     * @param context 上下文
     * @param APP_ID  APP_ID
     * @return 微信api
     */
    public static IWXAPI initWeiXin(Context context, String APP_ID) {
        // An empty id only triggers a toast; the method still goes on to create and register an
        // API object with it.
        if (TextUtils.isEmpty(APP_ID))
            Toast.makeText(context.getApplicationContext(), "app_id 不能为空", Toast.LENGTH_SHORT).show();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // 将应用的appId注册到微信
        msgApi.registerApp(APP_ID);
        // Callers keep the returned instance, while the share helpers below use MyApplication.sApi
        // instead.
        return msgApi;
    }

    /**
     * 打开小程序
     *
     * @param api 微信api
     */
    public static void gotoXiaoChengXu(IWXAPI api) {
        // Launch request for a mini program. onResp treats a response of type 19 as the reply to
        // this launch and logs its extMsg.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        req.miniprogramType = 2;               // 体验版
        api.sendReq(req);
    }

    /**
     * 分享小程序
     *
     * @param api 微信api
     */
    public static void shardXiaoChengXu(IWXAPI api, Resources res) {
        // Builds a mini-program card and sends it to a chat (WXSceneSession). The thumbnail is
        // decoded from an app resource and passed as bytes in thumbData.
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObj.path = "/pages/media";            //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "小程序消息Title";                    // 小程序消息title
        msg.description = "小程序消息Desc";              // 小程序消息desc

        // 小程序消息封面图片
        Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.ic_towerx);
        msg.thumbData = MyUtils.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


    /**
     * 分享文字到好友
     *
     * @param text 文字内容
     */
    public static void shareTextFriend(String text) {
        // 初始化 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        // The same text is used both as the text object's content and as the message description.
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is a fixed label for each content kind, so replies to two text shares
        // carry the same value.
        req.transaction = "text";
        req.message = msg;
        // WXSceneSession sends to a single chat. shareTextMoment builds the same message and
        // differs only by using WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        MyApplication.sApi.sendReq(req);
    }

    /**
     * 分享文字到朋友圈
     *
     * @param text 文字内容
     */
    public static void shareTextMoment(String text) {
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口，发送数据到微信
        MyApplication.sApi.sendReq(req);
    }

    /**
     * @param bitmap 分享图片给好友
     */
    public static void shareImageFriend(Bitmap bitmap) {
        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        // The image object wraps the bitmap directly, and no thumbnail is set on the message.
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;

        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        MyApplication.sApi.sendReq(req);
    }

    /**
     * @param bitmap 分享图片到朋友圈
     */
    public static void shareImageMoment(Bitmap bitmap) {
        // 初始化WXImageObject和WXMediaMessage对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;

        // Identical to shareImageFriend except for the timeline scene.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口，发送数据到微信
        MyApplication.sApi.sendReq(req);
    }

    /**
     * @param videoUrl videoUrl
     * @param text     text
     */
    public static void shareVideoFriend(String videoUrl, String text) {
        // Shares a video by URL rather than by file. The title is fixed, and the caller's text
        // becomes the description.
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "分享了一个视频";
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "video";
        req.message = msg;

        req.scene = SendMessageToWX.Req.WXSceneSession;     //聊天界面;

        MyApplication.sApi.sendReq(req);
    }

    /**
     * Sends the same video message as shareVideoFriend, but to moments instead of a chat.
     */
    public static void shareVideoMoment(String videoUrl, String text) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = "分享了一个视频";
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "video";
        req.message = msg;

        req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈

        MyApplication.sApi.sendReq(req);
    }

    /**
     * @param filePath 分享文件（视频）给好友
     */
    public static void shareFileFriend(String filePath) {
        // 初始化一个WXFileObject对象
        WXFileObject fileObj = new WXFileObject();

        // 设置文件的路径
        fileObj.setFilePath(filePath);

        // 用WXFileObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        // Only the file path is set on the file object; the message carries a fixed title and no
        // description.
        msg.mediaObject = fileObj;

        // 设置消息标题
        msg.title = "视频";

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "file";
        req.message = msg;

        req.scene = SendMessageToWX.Req.WXSceneSession;

        // 调用api接口，发送数据到微信
        MyApplication.sApi.sendReq(req);
    }

//----------------------------------------我是微信登录----------------------------------------------

    public static void loginWeixin(Context context, IWXAPI api, String state) {
        // Marks this as a login, so onResp routes the returned code to realWeiXinLogin, and stores
        // the caller's state for that post. Both fields are set even when the client check below
        // fails.
        isBind = false;
        WXEntryActivity.state = state;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request's own state is always the constant "app_wechat". The stored field, not this
        // value, is what reaches the server.
        req.state = "app_wechat";

        api.sendReq(req);
    }

    /**
     * Sends the same auth request as loginWeixin but sets isBind, so onResp fetches a state from
     * the server through getState before binding. The state field is not touched here.
     */
    public static void bindWeixin(Context context, IWXAPI api) {
        isBind = true;
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context.getApplicationContext(), "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";

        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Both branches are empty, so requests coming from WeChat are ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    /**
     * 发送结果回调
     *
     * @param baseResp 结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // A type-19 response is cast to the mini-program launch reply and its extMsg is logged.
        // Processing then continues into the error-code switch below.
        if (baseResp.getType() == 19) { //小程序
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;
            MyLog.i("dddd", "extraData : " + extraData);
        }

        // An approved auth response leaves the activity open, because finishing then depends on
        // the network callbacks; an approved response of an unlisted type also leaves it open.
        // Approved shares, cancels, denials and any other code finish it.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // 微信登录
                        String code = ((SendAuth.Resp) baseResp).code;
                        MyLog.i("dddd", "code received");
                        // Example: after bindWeixin, isBind is true, so the code triggers GET
                        // /oauth/render/wechat followed by a POST with action 2. After
                        // loginWeixin, it goes straight to a POST with action 1.
                        if (isBind) {
                            getState(code);
                        } else {
                            realWeiXinLogin(code);
                        }
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        // 微信分享
                        ToastUtils.showToast("分享成功");
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        // 微信登录
                        Toast.makeText(this, "登录取消了", Toast.LENGTH_SHORT).show();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        // 微信分享
                        Toast.makeText(this, "分享取消了", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // Finishes after a cancel, whatever the response type.
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                Toast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void bindWeiXin(String code) {
        // Posts the code with action 2 and the state that getState just stored.
        TowerHttpUtils.Post("/oauth/callback/wechat")
                .addParams("action", "2")
                .addParams("code", code)
                .addParams("state", state)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) throws JSONException {
                MyLog.i("dddd", "/oauth/callback/wechat 2 : " + json);
                // Clears the flag, so a later auth reply is treated as a login unless bindWeixin
                // runs again. On success the dialog is dismissed, but the activity is not finished
                // here.
                isBind = false;
                ToastUtils.showToast("绑定成功");
                dialog.dismiss();
            }

            @Override
            public void msgError(String msg) {
                super.msgError(msg);
                dialog.dismiss();
                // On a server error, both the dialog and the activity are closed.
                finish();
            }
        });
    }

    private void realWeiXinLogin(String code) {
        // Posts the code with action 1. The response body itself is taken as the token.
        TowerHttpUtils.Post("/oauth/callback/wechat")
                .addParams("action", "1")
                .addParams("code", code)
                .addParams("state", state)
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String token) {
                MyLog.i("dddd", "/oauth/callback/wechat : token received");
                // The token is stored under "token" before MainActivity starts, so it is already
                // saved when that screen opens.
                SPUtils.getInstance().put("token", token);
                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void msgError(String msg) {
                super.msgError(msg);
                finish();
            }
        });
    }

    private void getState(final String code) {
        // Fetches a new state from the server. The bind post runs only after this reply arrives,
        // so state is set before bindWeiXin sends it.
        TowerHttpUtils.Get("/oauth/render/wechat")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String json) throws JSONException {
                // Overwrites the shared state field, which bindWeiXin then reads.
                state = new JSONObject(json).optString("state");
                bindWeiXin(code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the activity.
        WeiboDialogUtils.closeDialog(dialog);
    }
}
