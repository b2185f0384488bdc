package com.dalvanix.tower.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.message.library.AVCallActivity;
import com.message.sdk.auth.ConnectListener;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.MQTTConnection;
import com.message.sdk.voip.CallStateListener;
import com.message.sdk.voip.MediaType;
import com.message.sdk.voip.VoipService;
import com.message.sdk.voip.model.ConfUpdate;
import com.message.sdk.voip.model.UpdateInfo;
import com.dalvanix.tower.R;
import com.dalvanix.tower.annotation.AspectLoginIntercept;
import com.dalvanix.tower.annotation.LoginIntercept;
import com.dalvanix.tower.base.BaseFragment;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.fragment.DiandiFragment;
import com.dalvanix.tower.fragment.FuwuFragment;
import com.dalvanix.tower.fragment.TaQuanFragment;
import com.dalvanix.tower.fragment.XiuChangFragment;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.FileUtils;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.tencent.qcloud.xiaoshipin.Utils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import q.rorbin.badgeview.QBadgeView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    DrawerLayout drawer_layout;
    private FrameLayout diandi_left_layout;
    private FuwuFragment fuwuFragment;
    private XiuChangFragment xiuChangFragment;
    private TaQuanFragment taQuanFragment;
    private LinearLayout main_tq_linear;
    private DiandiFragment diandiFragment;
    private ArrayList<RelativeLayout> views;
    long time;
    private QBadgeView qBadgeView;
    private String callId = "";
    private CallStateListener callStateListener;
    private static boolean connectListenerAdded;
    private static final ConnectListener CONNECT_LISTENER = new ConnectListener() {
        @Override
        public void onConnectionSuccessful() {
            MyLog.i("dddd", "登录成功");
        }

        @Override
        public void onConnectionFailed(int status) {
            MyLog.i("dddd", "登录失败 : " + status);
        }

        @Override
        public void onDisconnect(int statusCode) {
            MyLog.i("dddd", "断开连接 ： " + statusCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methodRequiresTwoPermission();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        // initView must run before initNew and before onStart's initSmsReceiver. Their callbacks
        // call qBadgeView.setBadgeNumber without a null check.
        initView();
        initNew();
        initMap();
        initDirectory();
        checkUserInfo();
    }

    /**
     * The request code 10 must match the one passed to requestPermissions. EasyPermissions then
     * calls this method again once all four permissions are granted.
     */
    @AfterPermissionGranted(10)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // The request is asynchronous. onCreate goes on to start location and create directories
        // whether or not the permissions have been granted yet.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "获取相关权限",
                    10, perms);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String type) {
        // "hello" redraws the badge from the stored count. "close" locks the drawer shut. Any
        // other string is ignored.
        if (type.equals("hello")) {
            if (qBadgeView != null) {
                MyLog.i("dddd", "刷新");
                int message_count = SPUtils.getInstance().getInt("message_count", 0);
                // A stored count below zero is written back as 0, so later increments start from
                // zero.
                if (message_count <= 0) {
                    SPUtils.getInstance().put("message_count", 0);
                    message_count = 0;
                }
                qBadgeView.setBadgeNumber(message_count);
            }
        } else if (type.equals("close")) {
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initSmsReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus to balance the registration in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // The "me_data" flag is set to true every time this activity is destroyed.
        SPUtils.getInstance().put("me_data", true);
    }

    private void initNew() {

        TowerHttpUtils.Get("/circle/newsNum")
                .build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) throws JSONException {
                MyLog.i("dddd", "/circle/newsNum : " + result);
                JSONObject jsonObject = new JSONObject(result);
                int comment = jsonObject.getInt("comment");
                int remind = jsonObject.getInt("remind");
                int follow = jsonObject.getInt("follow");
                int collect = jsonObject.getInt("collect");
                int praise = jsonObject.getInt("praise");
                SPUtils.getInstance().put("comment", comment);
                SPUtils.getInstance().put("remind", remind);
                SPUtils.getInstance().put("follow", follow);
                SPUtils.getInstance().put("collect", collect);
                SPUtils.getInstance().put("praise", praise);
                int count = SPUtils.getInstance().getInt("message_count", 0);
                // The badge shows the stored chat unread count plus the five server counters. For
                // example, 3 + comment 1 + praise 2 = 6. The counters are stored separately and
                // "message_count" itself is not changed.
                qBadgeView.setBadgeNumber(count + comment + remind + follow + collect + praise);
            }
        });
    }

    private void initSmsReceiver() {
        // Only signed-in users (a non-empty stored token) fetch their profile and connect to
        // messaging.
        if (!SPUtils.getInstance().getString("token", "").equals("")) {
            TowerHttpUtils.Get("/center/oneself")
                    .build().execute(new TowerStringCallback() {
                @Override
                public void parse(String result) {
                    MyLog.i("dddd", "/user/edit : " + result);
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                    String userid = jsonObject.getString("id");
                    if (TextUtils.isEmpty(userid)) {
                        ToastUtils.showToast("用户信息有误");
                        return;
                    }
                    // When a different user signs in, all ObjectBox data is wiped before anything
                    // is stored for the new account, so messages never mix across accounts. The
                    // wipe happens after the empty-id check above.
                    if (!SPUtils.getInstance().getString("lastUserId", "").equals(userid)) {
                        ObjectBox.get().removeAllObjects();
                        MyLog.i("dddd", "删除并存储");
                        SPUtils.getInstance().put("lastUserId", userid);
                    }
                    String headUrl = jsonObject.getString("headUrl");
                    if (!TextUtils.isEmpty(headUrl)) {
                        SPUtils.getInstance().put("me_head", headUrl);
                    }
                    MyLog.i("dddd", "towerID ： " + userid);
                    SPUtils.getInstance().put("me_id", userid);
                    SPUtils.getInstance().put("user_info", result);
                    // Runs on every onStart with a token. Each run sets the message listener and
                    // reconnects with the fetched id; the connection listener is added once.
                    if (!connectListenerAdded) {
                        connectListenerAdded = true;
                        Connection.getInstance().addConnectListener(CONNECT_LISTENER);
                    }
                    MyLog.i("dddd", "userid : " + userid);
                    Connection.getInstance().connect(userid);
                    // Every incoming MQTT payload lands here. The "content.mode" field decides the
                    // branch: call signalling, IM (group or private), or nothing for any other
                    // mode.
                    Connection.getInstance().setOnReceiveMessageListener(new MQTTConnection.OnReceiveMessageListener() {
                        @Override
                        public void OnReceiveMessage(String message) {
                            MyLog.i("dddd", "收到一条，消息 ： " + message);
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message);
                            String frU = jsonObject.getString("frU");
                            String toU = jsonObject.getString("toU");
                            com.alibaba.fastjson.JSONObject content = jsonObject.getJSONObject("content");
                            String mode = content.getString("mode");
                            // This local shadows the field of the same name.
                            // MainActivity.this.callId below is the last call already recorded.
                            String callId;
                            MyLog.i("dddd", "mode : " + mode);
                            if (mode.equalsIgnoreCase("mode_voip") || mode.equalsIgnoreCase("mode_conf")) {
                                //视频消息
                                if (callStateListener == null) {
                                callStateListener = new CallStateListener() {
                                    @Override
                                    public void onIncomingCall(String callId, String callerId, MediaType mediaType) {
                                        AVCallActivity.receiveCall(callId, callerId, mediaType, MainActivity.this);
                                    }

                                    @Override
                                    public void onDialConnected(String callId) {

                                    }

                                    @Override
                                    public void onDialFailed(String callId, int reason) {

                                    }

                                    @Override
                                    public void updateConfUI(ConfUpdate confUpdate) {
                                    }

                                    @Override
                                    public void onHangUp(String callId, int reason) {

                                    }

                                    @Override
                                    public void onMediaChanged(UpdateInfo updateInfo) {

                                    }
                                };
                                VoipService.getInstance().addCallStateListener(callStateListener);
                                }
                                MyLog.i("dddd", "视频消息 ：" + message);
                                // The payload goes to the VoIP service before the callId checks,
                                // so signalling reaches the call layer even when no history entry
                                // is written.
                                VoipService.getInstance().receiveMsg(message);
                                callId = jsonObject.getString("callId");
                                MyLog.i("dddd", "callId : " + callId);
                                if (TextUtils.isEmpty(callId)) {
                                    return;
                                }
                                // Repeated signalling for the same call carries the same callId.
                                // Only the first one writes a history entry; a new callId replaces
                                // the remembered one.
                                if (MainActivity.this.callId.equals(callId)) {
                                    return;
                                }
                                MainActivity.this.callId = callId;
                                MyLog.i("dddd", "创建视频消息");
                                TowerMessageBean messageBean = new TowerMessageBean();
                                messageBean.setContent("发出一条呼叫请求");
                                messageBean.setMsgType("txt");
                                messageBean.setForm(frU);
                                messageBean.setTo(toU);
                                try {
                                    // Same key derivation as private messages (MD5 of toU + frU),
                                    // so the call note joins that conversation. If hashing throws,
                                    // the bean is still stored, with no speak_id.
                                    messageBean.setSpeak_id(MyUtils.encryptMD5(toU + frU));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                messageBean.setUser_id(userid);
                                messageBean.setIs_yourself(false);
                                ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
                                TowerChatHandler.getInstance().refreshMessage(messageBean);
                                IMUtils.addSession(messageBean);
                            } else if (mode.equalsIgnoreCase("mode_im")) {
                                if (TextUtils.equals(content.getString("sendType"), "group")) {
                                    //收到的是群组消息
                                    String msgType = content.getString("msgType");
                                    // An empty msgType marks a group notice (creation or update),
                                    // not a chat message. It is stored as a TowerGroupBean instead
                                    // of a message.
                                    if (TextUtils.isEmpty(msgType)) {
                                        TowerGroupBean groupBean = new TowerGroupBean();
                                        String owner = content.getString("owner");
                                        String groupId = content.getString("groupId");
                                        String sendUser = content.getString("sendUser");
                                        JSONArray users = null;
                                        String temp = "";
                                        com.alibaba.fastjson.JSONObject createAndSave = content.getJSONObject("createAndSave");
                                        // Without "createAndSave", the group name stays "" and
                                        // users stays null in the stored group info.
                                        if (createAndSave != null) {
                                            temp = createAndSave.getString("title");
                                            users = createAndSave.getJSONArray("users");
                                        }
                                        groupBean.setGroupTime(MyUtils.timeDateFormat(System.currentTimeMillis()));
                                        com.alibaba.fastjson.JSONObject groupObject = new com.alibaba.fastjson.JSONObject();
                                        groupObject.put("owner", owner);
                                        groupObject.put("_id", groupId);
                                        groupObject.put("users", users);
                                        groupBean.setGroupName(temp);
                                        groupBean.setOwnerId(owner);
                                        groupBean.setGroupInfo(groupObject.toJSONString());

                                        ObjectBox.get().boxFor(TowerGroupBean.class).put(groupBean);
                                        TowerChatHandler.getInstance().refreshGroup(groupBean);
                                    } else {
                                        String sendUser = content.getString("sendUser");
                                        String groupId = content.getString("groupId");
                                        String txt = content.getString("txt");
                                        String fileId = content.getString("fileId");
                                        String dura = content.getString("dura");
                                        TowerMessageBean messageBean = new TowerMessageBean();
                                        messageBean.setIs_yourself(false);
                                        messageBean.setForm(sendUser);
                                        messageBean.setTo(groupId);
                                        messageBean.setSpeak_id(groupId);
                                        messageBean.setMsgType(msgType);
                                        messageBean.setContent(txt);
                                        messageBean.setFileId(fileId);
                                        messageBean.setVoice_time(dura);
                                        messageBean.setUser_id(userid);
                                        messageBean.setCreate_time(MyUtils.timeDateFormat(System.currentTimeMillis()));
                                        Box<TowerMessageBean> box = ObjectBox.get().boxFor(TowerMessageBean.class);
                                        // The per-group unread counter lives on each message. The
                                        // new message takes the last stored entry's count plus
                                        // one, so a stored count of 4 gives 5. With no earlier
                                        // message in the group it starts at 1.
                                        Query<TowerMessageBean> query = box.query().equal(TowerMessageBean_.speak_id, groupId, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
                                        if (query.count() > 0) {
                                            TowerMessageBean messageBean1 = query.find().get((int) (query.count() - 1));
                                            int count = messageBean1.getMessage_count();
                                            messageBean.setMessage_count(count + 1);
                                        } else {
                                            messageBean.setMessage_count(1);
                                        }
                                        MyLog.i("dddd", "接收到群组消息 : " + messageBean.getMessage_count());
                                        // The badge counts only messages for a group that is not
                                        // currently open. If no group is open, every group message
                                        // counts.
                                        boolean flush = true;
                                        if (TowerChatHandler.getInstance().getGroupInfo() != null) {
                                            flush = !TextUtils.equals(messageBean.getSpeak_id(), TowerChatHandler.getInstance().getGroupInfo().getGroupId());
                                        }
                                        MyLog.i("dddd", "flush : " + flush);
                                        if (flush) {
                                            int q = SPUtils.getInstance().getInt("message_count", 0);
                                            MyLog.i("dddd", "q  : " + q);
                                            int h = q + 1;
                                            MyLog.i("dddd", "h  : " + h);
                                            SPUtils.getInstance().put("message_count", h);
                                            qBadgeView.setBadgeNumber(h);
                                        }
                                        box.put(messageBean);
                                        TowerChatHandler.getInstance().refreshMessage(messageBean);
                                        TowerChatHandler.getInstance().refreshGroup(null);
                                    }
                                } else {
                                    //收到的是私聊消息
                                    String mesType = content.getString("msgType");
                                    String txt = content.getString("txt");
                                    String fileId = content.getString("fileId");
                                    String dura = content.getString("dura");
                                    TowerMessageBean messageBean = new TowerMessageBean();

                                    com.alibaba.fastjson.JSONObject location = content.getJSONObject("location");
                                    if (location != null) {
                                        MyLog.i("dddd", "创建一条位置消息");
                                        String address = location.getString("address");
                                        String longitude = location.getString("longitude");
                                        String latitude = location.getString("latitude");
                                        messageBean.setPlace_name(address);
                                        messageBean.setLongitude(longitude);
                                        messageBean.setLatitude(latitude);
                                    }
                                    messageBean.setIs_yourself(false);
                                    try {
                                        messageBean.setSpeak_id(MyUtils.encryptMD5(toU + frU));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    messageBean.setMsgType(mesType);
                                    messageBean.setForm(frU);
                                    messageBean.setTo(toU);
                                    messageBean.setContent(txt);
                                    messageBean.setFileId(fileId);
                                    messageBean.setVoice_time(dura);
                                    messageBean.setUser_id(userid);
                                    ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
                                    TowerChatHandler.getInstance().refreshMessage(messageBean);
                                    // The badge counts only private messages whose speak_id
                                    // differs from the chat currently open. The same flag goes to
                                    // IMUtils.addSession.
                                    boolean flush = !TextUtils.equals(messageBean.getSpeak_id(), TowerChatHandler.getInstance().getNow_chat_id());
                                    if (flush) {
                                        int h = SPUtils.getInstance().getInt("message_count", 0);
                                        SPUtils.getInstance().put("message_count", h + 1);
                                        qBadgeView.setBadgeNumber(h + 1);
                                    }
                                    IMUtils.addSession(messageBean, flush);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Creates each app directory, including missing parents, if it is not already there. Existing
     * ones are left alone.
     */
    private void initDirectory() {
        File sue = new File(MyUtils.sueCrach);
        if (!sue.exists()) {
            sue.mkdirs();
        }
        File cache = new File(MyUtils.cachePath);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        File videoCache = new File(MyUtils.recordPath);
        if (!videoCache.exists()) {
            videoCache.mkdirs();
        }
        File assets = new File(MyUtils.assetsPath);
        if (!assets.exists()) {
            assets.mkdirs();
        }
        File error = new File(MyUtils.errorPath);
        if (!error.exists()) {
            error.mkdirs();
        }
        File user_info = new File(MyUtils.userInfopath);
        if (!user_info.exists()) {
            user_info.mkdirs();
        }
        File chat = new File(MyUtils.chatCache);
        if (!chat.exists()) {
            chat.mkdirs();
        }
        File download = new File(MyUtils.downloadPath);
        if (!download.exists()) {
            download.mkdirs();
        }
    }

    /**
     * Cache cleanup runs only when the permission check passes, and only on a background thread.
     */
    private void checkUserInfo() {
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.branetra") == PackageManager.PERMISSION_GRANTED;
        if (!sdCardWritePermission) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(MyUtils.cachePath);
                if (file.exists() && file.isDirectory()) {
                    // Pruning starts only when FileUtils reports the folder size above 100. It
                    // then deletes top-level entries not modified in the last 12 hours
                    // (1000*60*60*12 = 43,200,000 ms).
                    if (FileUtils.getFolderSize(file) > 100) {
                        File[] files = file.listFiles();
                        for (File f : files) {
                            if (System.currentTimeMillis() - f.lastModified() > 1000 * 60 * 60 * 12) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        }).start();
    }


    private void initView() {
        drawer_layout = findViewById(R.id.drawer_layout);
        diandi_left_layout = findViewById(R.id.diandi_left_layout);
        View inflate = LayoutInflater.from(this).inflate(R.layout.left_layout_diandi, null, false);
        initDrawerLayoutView(inflate);
        diandi_left_layout.addView(inflate);
        setDrawerLeftEdgeSize(this, drawer_layout, 0.2f);
        // The drawer starts locked closed; the left edge swipe only works while the DianDi tab is
        // shown.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (views != null) {
            views.clear();
        } else {
            views = new ArrayList<>();
        }
        // The order here sets the order clickUi walks the tabs. The ids must match the cases in
        // onClick.
        views.add(findViewById(R.id.main_xc));
        views.add(findViewById(R.id.main_fw));
        views.add(findViewById(R.id.main_xj));
        views.add(findViewById(R.id.main_tq));
        views.add(findViewById(R.id.main_dd));

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        xiuChangFragment = new XiuChangFragment();
        // The first tab is added, not replaced, because the container is still empty. Later
        // switches go through changeFragment's replace.
        fragmentTransaction.add(R.id.main_frame, xiuChangFragment);
        fragmentTransaction.commit();

        clickUi(R.id.main_xc);
        for (RelativeLayout view : views) {
            view.setOnClickListener(this);
        }
        main_tq_linear = findViewById(R.id.main_tq_linear);
        RelativeLayout taQuanItemView = findViewById(R.id.main_tq);
        qBadgeView = new QBadgeView(this);
        qBadgeView.bindTarget(taQuanItemView);
        qBadgeView.setGravityOffset(12, -3, true);
        qBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        MyLog.i("init : " + SPUtils.getInstance().getInt("message_count", 0));
        qBadgeView.setBadgeNumber(SPUtils.getInstance().getInt("message_count", 0));
    }

    /**
     * Marks one tab as selected and all the others as not selected. An id that matches no tab
     * clears them all.
     */
    private void clickUi(int id) {
        if (views == null) {
            return;
        }
        for (RelativeLayout view : views) {
            if (id == view.getId()) {
                View childAt = view.getChildAt(0);
                setState_checked(childAt, true);
            } else {
                View childAt = view.getChildAt(0);
                setState_checked(childAt, false);
            }
        }
    }

    /**
     * Highlighting uses the enabled state. Only direct ImageView and TextView children of the
     * tab's first child are changed; deeper views are left as they are.
     */
    private void setState_checked(View childAt, boolean b) {
        if (childAt instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) childAt);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ImageView) {
                    view.setEnabled(b);
                }
                if (view instanceof TextView) {
                    view.setEnabled(b);
                }
            }
        }
    }

    /**
     * Fragments are cached in fields and passed back to replace, so a revisited tab reuses the
     * same instance. Null is ignored.
     */
    private void changeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_frame, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Every tab except the main_xj tab also refreshes the server counters. The main_xj tab
        // opens the recorder and does not change the tab.
        switch (v.getId()) {
            case R.id.main_dd:
                checkoutDianDi(v);
                initNew();
                break;
            case R.id.main_fw:
                checkoutStore(v);
                initNew();
                break;
            case R.id.main_tq:
                checkoutTaQuan(v);
                initNew();
                break;
            case R.id.main_xc:
                checkoutXiuChang(v);
                initNew();
                break;
            case R.id.main_xj:
                checkoutXuanJi(v);
                break;
        }
    }

    private void checkoutXiuChang(View v) {
        clickUi(v.getId());
        if (xiuChangFragment == null) {
            xiuChangFragment = new XiuChangFragment();
        }
        changeFragment(xiuChangFragment);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void checkoutStore(View v) {
        clickUi(v.getId());
        if (fuwuFragment == null) {
            fuwuFragment = new FuwuFragment();
        }
        changeFragment(fuwuFragment);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }


    private void startVideoRecordActivity() {
        Utils.startVideoRocding(MainActivity.this);
    }


    /**
     * A new intent puts the XiuChangFragment in place of whatever the container holds, marks
     * the first tab as selected and locks the drawer closed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_frame, xiuChangFragment);
        fragmentTransaction.commit();
        clickUi(R.id.main_xc);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onBackPressed() {
        // Two back presses within 3000 ms finish the activity. The first press only records the
        // time and shows a hint.
        if (System.currentTimeMillis() - time < 3000) {
            finish();
        } else {
            time = System.currentTimeMillis();
            ToastUtils.showToast("再点击一次退出");
        }
    }

    /**
     * Widens the left-edge swipe zone of the drawer by writing the private fields mLeftDragger and
     * mEdgeSize through reflection.
     */
    private void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout,
                                       float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) return;
        try {
            // 找到 ViewDragHelper 并设置 Accessible 为true
            Field leftDraggerField =
                    drawerLayout.getClass().getDeclaredField("mLeftDragger");

            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
            // 找到 edgeSizeField 并设置 Accessible 为true
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);
            // 设置新的边缘大小
            Point displaySize = new Point();

            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            // Never narrows the zone. On a 1080 px wide screen at 0.2 the edge becomes
            // max(default, 216) px.
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize,
                    (int) (displaySize.x * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            // Ignore
        } catch (IllegalArgumentException e) {
            // Ignore
        } catch (IllegalAccessException e) {
            // Ignore
        }
    }

    private void initMap() {
        //异步获取定位结果
        AMapLocationListener mapLocationListener = new AMapLocationListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                MyLog.i("dddd", "LocationType : " + amapLocation.getLocationType());
                double latitude = amapLocation.getLatitude();
                // Coordinates are stored as float, about 7 significant digits. A longitude above
                // 100 keeps only about five decimal places.
                SPUtils.getInstance().put("latitude", (float) latitude);
                MyLog.i("dddd", "Latitude : " + latitude);
                double longitude = amapLocation.getLongitude();
                SPUtils.getInstance().put("longitude", (float) longitude);
                String cityCode = amapLocation.getCityCode();

                SPUtils.getInstance().put("cityCode", cityCode);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                MyLog.i("dddd", "time : " + date.toString());
            }
        };
        // 初始化定位
        AMapLocationClient mLocationClient;
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // 设置定位回调监听
        mLocationClient.setLocationListener(mapLocationListener);
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // Two option objects are in play. This one (Sport purpose) drives the first start.
        // mLocationOption (high accuracy, single fix, 20 s HTTP timeout, no cache) replaces it
        // before the second start.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        mLocationClient.setLocationOption(option);
        // 设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private void initDrawerLayoutView(View inflate) {
        inflate.findViewById(R.id.dd_info_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoCard(v);
            }
        });
        inflate.findViewById(R.id.dd_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card(v);
            }
        });
        inflate.findViewById(R.id.dd_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money(v);
            }
        });
        inflate.findViewById(R.id.dd_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(v);
            }
        });
        inflate.findViewById(R.id.dd_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting(v);
            }
        });
        inflate.findViewById(R.id.dd_buy_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCart(v);
            }
        });
        inflate.findViewById(R.id.dd_cy_centre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creationCentre(v);
            }
        });
        inflate.findViewById(R.id.dd_sao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setShowbottomLayout(true);
                config.setPlayBeep(true);
                config.setShake(true);
                config.setShowAlbum(true);
                config.setShowFlashLight(true);
                intent.putExtra("zxingConfig", config);
                // REQUEST_CODE_SCAN (111) ties this scan to the check in onActivityResult. The
                // drawer closes as the scanner opens.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                drawer_layout.closeDrawers();
            }
        });
    }

    private static int REQUEST_CODE_SCAN = 111;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("codedContent");
                MyLog.i("dddd", "content : " + result);
                // 内容需为 ?类型=ID 的形式
                if (result == null || result.indexOf("=") <= result.indexOf("?")) {
                    ToastUtils.showToast("无效内容 ：" + result);
                    return;
                }
                int indexOfType = result.indexOf("?");
                int indexOfContent = result.indexOf("=");
                String type = result.substring(indexOfType + 1, indexOfContent);
                String content = result.substring(indexOfContent + 1, result.length());
                MyLog.i("dddd", "type : " + type);
                MyLog.i("dddd", "id : " + content);
                // Only "userId" and "contentId" are recognised. Matching is case-sensitive.
                if (type.equals("userId")) {
                    getUserinfo(content);
                } else if (type.equals("contentId")) {
                    getContentInfo(content);
                } else {
                    ToastUtils.showToast("无效内容 ：" + result);
                }
            }
        }
    }

    private void getUserinfo(String content) {
        TowerHttpUtils.Get("/center/otherUser").addParams("id", content).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/center/otherUser : " + result);
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                intent.putExtra("user_info", result);

                startActivity(intent);
            }
        });
    }

    private void getContentInfo(String content) {
        // The id is URI-encoded because it becomes a path segment. In getUserinfo it goes in as a
        // query parameter instead.
        TowerHttpUtils.Get("/content/" + Uri.encode(content)).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String result) {
                MyLog.i("dddd", "/content/ : " + result);
                Intent intent = new Intent(MainActivity.this, EvaluateActivity.class);
                intent.putExtra("video_info", result);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
    }

    public void openDrawer() {
        drawer_layout.openDrawer(Gravity.LEFT);
    }

    static {
        // Builds the static join-point parts once, at class load, before any gated click handler
        // can call Factory.makeJP with them.
        initJoinPoints();
    }

    // 登录拦截切面所用的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        xuanJiPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "checkoutXuanJi", "com.dalvanix.tower.activity.MainActivity", "android.view.View", "v", "", "void"), 669);
        taQuanPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "checkoutTaQuan", "com.dalvanix.tower.activity.MainActivity", "android.view.View", "v", "", "void"), 674);
        dianDiPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("2", "checkoutDianDi", "com.dalvanix.tower.activity.MainActivity", "android.view.View", "v", "", "void"), 683);
        infoCardPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$5", "android.view.View", "v", "", "void"), 853);
        cardPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$6", "android.view.View", "v", "", "void"), 862);
        moneyPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$7", "android.view.View", "v", "", "void"), 871);
        orderPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$8", "android.view.View", "v", "", "void"), 880);
        settingPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$9", "android.view.View", "v", "", "void"), 889);
        buyCartPoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$10", "android.view.View", "v", "", "void"), 898);
        creationCentrePoint = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.dalvanix.tower.activity.MainActivity$11", "android.view.View", "v", "", "void"), 907);
    }

    /**
     * Runs only through the login gate; the real tab switch is in checkoutDianDiBody.
     */
    @LoginIntercept
    private void checkoutDianDi(View v) {
        JoinPoint joinPoint = Factory.makeJP(dianDiPoint, this, this, v);
        checkoutDianDiAdvice(this, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @LoginIntercept
    private void checkoutTaQuan(View v) {
        JoinPoint joinPoint = Factory.makeJP(taQuanPoint, this, this, v);
        checkoutTaQuanAdvice(this, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Opens the video recorder through the login gate. No tab or fragment changes.
     */
    @LoginIntercept
    private void checkoutXuanJi(View v) {
        JoinPoint joinPoint = Factory.makeJP(xuanJiPoint, this, this, v);
        checkoutXuanJiAdvice(this, v, joinPoint, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object checkoutDianDiAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        checkoutDianDiBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object checkoutTaQuanAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        checkoutTaQuanBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object checkoutXuanJiAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        checkoutXuanJiBody(_this, v, joinPoint2);
        return null;
    }

    private static final void checkoutDianDiBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.clickUi(v.getId());
        if (_this.diandiFragment == null) {
            _this.diandiFragment = new DiandiFragment();
        }
        _this.changeFragment(_this.diandiFragment);
        // The DianDi tab is the only place that unlocks the drawer. Every other tab switch, and
        // the "close" event, locks it closed again.
        _this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private static final void checkoutTaQuanBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.clickUi(v.getId());
        if (_this.taQuanFragment == null) {
            _this.taQuanFragment = new TaQuanFragment();
        }
        _this.changeFragment(_this.taQuanFragment);
        _this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private static final void checkoutXuanJiBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startVideoRecordActivity();
    }

    /**
     * These fields must stay without initializers. Java runs static initializers in textual order,
     * so an "= null" here would run after the static block above and wipe the join points it
     * built.
     */
    private static JoinPoint.StaticPart xuanJiPoint;
    private static JoinPoint.StaticPart taQuanPoint;
    private static JoinPoint.StaticPart dianDiPoint;
    private static JoinPoint.StaticPart infoCardPoint;
    private static JoinPoint.StaticPart cardPoint;
    private static JoinPoint.StaticPart moneyPoint;
    private static JoinPoint.StaticPart orderPoint;
    private static JoinPoint.StaticPart settingPoint;
    private static JoinPoint.StaticPart buyCartPoint;
    private static JoinPoint.StaticPart creationCentrePoint;


    /**
     * Drawer entries share the login gate. Each body opens its screen and then closes the drawer.
     */
    @LoginIntercept
    private void infoCard(View v) {
        JoinPoint JoinPoint_infoCard_v = Factory.makeJP(infoCardPoint, this, this, v);
        infoCardAdvice(this, v, JoinPoint_infoCard_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_infoCard_v);
    }

    @LoginIntercept
    private void card(View v) {
        JoinPoint JoinPoint_card_v = Factory.makeJP(cardPoint, this, this, v);
        cardAdvice(this, v, JoinPoint_card_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_card_v);
    }

    @LoginIntercept
    private void money(View v) {
        JoinPoint JoinPoint_money_v = Factory.makeJP(moneyPoint, this, this, v);
        moneyAdvice(this, v, JoinPoint_money_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_money_v);
    }

    @LoginIntercept
    private void order(View v) {
        JoinPoint JoinPoint_order_v = Factory.makeJP(orderPoint, this, this, v);
        orderAdvice(this, v, JoinPoint_order_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_order_v);
    }

    @LoginIntercept
    private void setting(View v) {
        JoinPoint JoinPoint_setting_v = Factory.makeJP(settingPoint, this, this, v);
        settingAdvice(this, v, JoinPoint_setting_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_setting_v);
    }

    @LoginIntercept
    private void buyCart(View v) {
        JoinPoint JoinPoint_buyCart_v = Factory.makeJP(buyCartPoint, this, this, v);
        buyCartAdvice(this, v, JoinPoint_buyCart_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_buyCart_v);
    }

    @LoginIntercept
    private void creationCentre(View v) {
        JoinPoint JoinPoint_creationCentre_v = Factory.makeJP(creationCentrePoint, this, this, v);
        creationCentreAdvice(this, v, JoinPoint_creationCentre_v, AspectLoginIntercept.aspectOf(), (ProceedingJoinPoint) JoinPoint_creationCentre_v);
    }

    private static final Object infoCardAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        infoCardBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object cardAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        cardBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object moneyAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        moneyBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object orderAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        orderBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object settingAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        settingBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object buyCartAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        buyCartBody(_this, v, joinPoint2);
        return null;
    }

    private static final Object creationCentreAdvice(MainActivity _this, View v, JoinPoint joinPoint, AspectLoginIntercept aspectLoginIntercept, ProceedingJoinPoint joinPoint2) {
        if (MyUtils.isFastDoubleClick()) {
            return null;
        }
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            MyApplication.getInstance().startLoginActivity();
            return null;
        }
        creationCentreBody(_this, v, joinPoint2);
        return null;
    }

    private static final void infoCardBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, MyInfoCardActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void cardBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, MyCardBagActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void moneyBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, MyWalletActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void orderBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, MyOrderActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void settingBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, SettingActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void buyCartBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, MyBuyCartActivity.class));
        _this.drawer_layout.closeDrawers();
    }

    private static final void creationCentreBody(MainActivity _this, View v, JoinPoint joinPoint) {
        _this.startActivity(new Intent(_this, CreationCentreActivity.class));
        _this.drawer_layout.closeDrawers();
    }
}
