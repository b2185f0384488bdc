/*
 * Runs one chat screen, either a one-to-one chat or a group chat, chosen by the launching Intent's
 * "is_group" extra. It loads stored TowerMessageBean rows from ObjectBox into baseChatInfos, which
 * the adapter renders, and loads older pages on pull-to-refresh. It sends text, image, video,
 * voice and call-notice messages, and appends each sent item to the same list. Media are sent in
 * two steps: IMUtils builds the local item, and the UploadManager callback later sends the
 * uploaded result over IM. Live messages and group changes arrive through listeners registered on
 * TowerChatHandler, and PanelSwitchHelper switches between the keyboard and the emoji and tool
 * panels.
 */
package com.dalvanix.tower.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.effective.android.panel.PanelSwitchHelper;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelView;
import com.message.library.AVCallActivity;
import com.message.library.im.SendMessageManager;
import com.message.library.im.ui.VideoRecorderActivity;
import com.message.library.utils.FilePaths;
import com.message.library.utils.ToastUtil;
import com.message.sdk.auth.Connection;
import com.message.sdk.auth.UserInfo;
import com.message.sdk.auth.mqtt.listener.PublishListener;
import com.message.sdk.im.IMService;
import com.message.sdk.im.model.BaseChatInfo;
import com.message.sdk.im.model.ChatImageInfo;
import com.message.sdk.im.model.ChatTextInfo;
import com.message.sdk.im.model.ChatVideoInfo;
import com.message.sdk.im.model.ChatVoiceInfo;
import com.message.sdk.im.model.GroupImageInfo;
import com.message.sdk.im.model.GroupInfo;
import com.message.sdk.im.model.GroupTextInfo;
import com.message.sdk.im.model.GroupVideoInfo;
import com.message.sdk.im.model.GroupVoiceInfo;
import com.message.sdk.netfile.UploadManager;
import com.dalvanix.tower.R;
import com.dalvanix.tower.adapter.TowerChatAdpater;
import com.dalvanix.tower.bean.TowerGroupBean;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.bean.TowerMessageBean_;
import com.dalvanix.tower.handler.TowerChatHandler;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MyGlideEngine;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.UriUtils;
import com.dalvanix.tower.widget.VoiceRecordDialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which conversation is shown depends on the speak_id value: a one-to-one chat uses the MD5 of the
 * sender id followed by the peer id, and a group chat uses the group id; every query, filter and
 * locally built message below relies on this key.
 */
public class TowerChatActivity extends SwipeBackActivity {

    private EditText edit_text;
    private ImageView add_btn;
    private TextView send_message;
    /**
     * Backing list shared with the adapter, ordered oldest first; older pages are inserted at
     * index 0 and new or sent messages are appended at the end.
     */
    private ArrayList<TowerMessageBean> baseChatInfos = new ArrayList<>();
    private TowerChatAdpater adpater;
    private RecyclerView recycler_view;
    private TextView chat_name;
    private ImageView send_voice;
    private RelativeLayout bottom_layout;
    private InputMethodManager inputMethodManager;
    private String to_user;
    private String to_user_name;
    private boolean is_group;
    private GroupInfo groupInfo;
    private TextView start_record;
    private String group_info;
    private String group_name;
    private Dialog recodDialog;
    private LinearLayoutManager linearLayoutManager;
    private SendMessageManager mSendMessageManager;
    /**
     * Uri of the pending camera capture, set when the camera is launched and read back in
     * onActivityResult for SEND_SHOOT_IMAGE.
     */
    private Uri cameraPath;
    /**
     * Output path of the current voice recording, or null after startRecord fails, which makes the
     * release handler skip sending.
     */
    private String voiceFilePath;
    private MediaRecorder mMediaRecorder;
    /**
     * Activity request codes for the gallery picker, camera photo and video recorder, matched in
     * onActivityResult.
     */
    private static final int SEND_LOCAL_IMAGE = 291;
    private static final int SEND_SHOOT_IMAGE = 292;
    private static final int SEND_SHOOT_VIDEO = 293;
    /**
     * What codes for recordHandler: the first starts recording after the hold delay, the second
     * advances the seconds counter.
     */
    private static final int START_RECORD_CODE = 294;
    private static final int RECORD_TIME_CODE = 295;
    private Timer recordTimer;
    private TimerTask recordTask;
    /**
     * Number of timer ticks since recording started, shown in the dialog and sent as the voice
     * duration; reset to 0 on release.
     */
    private int time;
    /**
     * True only once the delayed start has fired, so a release before then cancels the pending
     * start instead of stopping a recorder.
     */
    private boolean isStart;

    private PanelSwitchHelper mHelper;
    private SmartRefreshLayout chat_smart_refresh;
    /**
     * Page size used both for the initial load and for each pull-to-refresh page.
     */
    private static final int LIMIT_MESSAGE_SIZE = 20;
    /**
     * Conversation key for one-to-one chats, computed in initData; it stays null in group chats,
     * so the onMessage filter falls through to the group id check.
     */
    private String msgId;
    /**
     * Number of pages loaded so far; onStart reloads pull_down_size pages, so a return to the
     * screen keeps what the user already scrolled back to.
     */
    private int pull_down_size = 1;
    /**
     * Set once the oldest stored message is in the list; from then on pull-to-refresh only
     * finishes the refresh animation.
     */
    private boolean isQueryAll;
    private VoiceRecordDialogUtils dialogUtils;
    /**
     * True while the hold-to-record button replaces the text field.
     */
    private boolean isOpenSendVoice;

    /**
     * Reads the chat target from the Intent, clears the group's unread count, connects IM if
     * needed, registers the send and upload listeners, builds the panel helper and then calls
     * initView; message loading itself is left to onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tower_chat);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tells TowerChatHandler which chat is on screen; onDestroy sets it back to an empty
        // string.
        TowerChatHandler.getInstance().setNow_chat_id(getIntent().getStringExtra("msg_id"));
        is_group = getIntent().getBooleanExtra("is_group", false);
        if (is_group) {
            group_info = getIntent().getStringExtra("group_info");
            group_name = getIntent().getStringExtra("group_name");
            try {
                // A malformed group_info JSON leaves groupInfo null, and the refresh, send and
                // load paths check for that null and do nothing.
                groupInfo = new GroupInfo(new JSONObject(group_info));
                TowerChatHandler.getInstance().setGroupInfo(groupInfo);
                Box<TowerMessageBean> box = ObjectBox.get().boxFor(TowerMessageBean.class);
                Query<TowerMessageBean> query = box.query()
                        .equal(TowerMessageBean_.speak_id, groupInfo.getGroupId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build();
                // The unread count is kept on the last row returned for this group, and only that
                // row is reset to 0.
                if (query.count() > 0) {
                    TowerMessageBean tmp = query.find().get((int) (query.count() - 1));
                    if (tmp != null) {
                        int unreadCount = tmp.getMessage_count();
                        tmp.setMessage_count(0);
                        box.put(tmp);
                        TowerChatHandler.getInstance().refreshGroup(null);
                        // Keeps the global unread total in step: with a stored total of 9 and 4
                        // unread here, 5 is saved, and the EventBus post lets subscribers react to
                        // the new total.
                        int message_count = SPUtils.getInstance().getInt("message_count", 0);
                        message_count = message_count - unreadCount;
                        SPUtils.getInstance().put("message_count", message_count);
                        EventBus.getDefault().post("hello");
                    }
                }
            } catch (JSONException e) {
                MyLog.i("dddd", "群组信息，初始化异常");
                e.printStackTrace();
            }
        } else {
            to_user = getIntent().getStringExtra("to_user");
            to_user_name = getIntent().getStringExtra("to_user_name");
        }
        // The header button opens group info in a group chat, and otherwise opens chat info with
        // msgId; msgId is set in onStart, so it is null if the button is pressed before then.
        findViewById(R.id.group_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_group) {
                    Intent group_intent = new Intent(TowerChatActivity.this, TowerGroupInfoActivity.class);
                    startActivity(group_intent);
                } else {
                    Intent chat_info_intent = new Intent(TowerChatActivity.this, TowerChatInfoActivity.class);
                    chat_info_intent.putExtra("msgId", msgId);
                    startActivity(chat_info_intent);
                }
            }
        });
        // Reconnects with the current user id when the IM connection is down; with no user id, no
        // connection is attempted.
        if (!Connection.getInstance().isConnected()) {
            String m_target = UserInfo.getInstance().getUserId();
            if (!TextUtils.isEmpty(m_target)) {
                Connection.getInstance().connect(m_target);
            }
        }
        SendMessageManager.getInstance().registerSendListener(onSendListener);
        UploadManager.getInstance().register(onUploadResultListener);
        mSendMessageManager = SendMessageManager.getInstance();
        dialogUtils = new VoiceRecordDialogUtils();
        // This first recorder is used by the first recording; stopRecord releases it and sets it
        // to null, and startRecord creates a new one when needed.
        mMediaRecorder = new MediaRecorder();
        mHelper = new PanelSwitchHelper.Builder(this)
                .addKeyboardStateListener(new OnKeyboardStateListener() {
                    @Override
                    public void onKeyboardChange(boolean visible, int height) {
                    }
                })
                .addEditTextFocusChangeListener(new OnEditFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                    }
                })
                .addViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onClickBefore(View v) {
                    }
                })
                .addPanelChangeListener(new OnPanelChangeListener() {
                    @Override
                    public void onKeyboard() {
                        // Scrolls to the newest message when the keyboard opens, but only when
                        // more than 7 messages are listed, presumably more than fit above the
                        // keyboard.
                        if (baseChatInfos.size() > 7) {
                            recycler_view.scrollToPosition(baseChatInfos.size() - 1);
                        }
                    }

                    @Override
                    public void onNone() {
                    }

                    @Override
                    public void onPanel(IPanelView view) {
                        // Opening a panel while in voice mode switches the input bar back to the
                        // text field so the panel and the field match.
                        if (isOpenSendVoice) {
                            isOpenSendVoice = false;
                            send_voice.setImageResource(R.mipmap.tower_chat_voice);
                            edit_text.setVisibility(View.VISIBLE);
                            start_record.setVisibility(View.GONE);
                        }
                        linearLayoutManager.scrollToPosition(adpater.getItemCount() - 1);
                    }

                    @Override
                    public void onPanelSizeChange(IPanelView panelView, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
                        MyLog.i("dddd", "onPanelSizeChange");
                        // Only PanelView instances are inspected, and the panel's view id tells
                        // the emoji panel from the tools panel.
                        if (panelView instanceof PanelView) {
                            PanelView layout = (PanelView) panelView;
                            final int id = layout.getId();
                            switch (id) {
                                case R.id.panel_emotion:
                                    MyLog.i("dddd", "表情栏");
                                    break;
                                case R.id.panel_addition:
                                    MyLog.i("dddd", "进入到工具栏");
                                    // Group chats hide voice call, video call and location,
                                    // because those actions all use to_user, which is only set for
                                    // one-to-one chats.
                                    if (is_group) {
                                        View chat_voice_call = layout.findViewById(R.id.chat_voice_call);
                                        chat_voice_call.setVisibility(View.GONE);
                                        View chat_video_call = layout.findViewById(R.id.chat_video_call);
                                        chat_video_call.setVisibility(View.GONE);
                                        View chat_send_location = layout.findViewById(R.id.chat_send_location);
                                        chat_send_location.setVisibility(View.GONE);
                                    }
                                    // These listeners are set again every time the tools panel
                                    // changes size; each call replaces the listener from before,
                                    // so clicks are not handled twice.
                                    View gallery = layout.findViewById(R.id.open_album);
                                    gallery.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker allows one item of any media type,
                                            // including a capture through the given FileProvider
                                            // authority, and returns to SEND_LOCAL_IMAGE.
                                            Matisse.from(TowerChatActivity.this)
                                                    .choose(MimeType.ofAll())
                                                    .countable(true)
                                                    .capture(true)
                                                    .captureStrategy(new CaptureStrategy(true, "com.dalvanix.tower.provider"))
                                                    .maxSelectable(1)
                                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                                    .thumbnailScale(0.85f)
                                                    .imageEngine(new MyGlideEngine())
                                                    .forResult(SEND_LOCAL_IMAGE);
                                        }
                                    });
                                    View shoot_image = layout.findViewById(R.id.chat_photograph);
                                    shoot_image.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The returned Uri is kept so that onActivityResult
                                            // can find the photo once the camera app returns.
                                            cameraPath = MyUtils.toSystemPhotograph(TowerChatActivity.this,
                                                    SEND_SHOOT_IMAGE,
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                        }
                                    });
                                    View shoot_video = layout.findViewById(R.id.chat_video);
                                    shoot_video.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TowerChatActivity.this, VideoRecorderActivity.class);
                                            startActivityForResult(intent, SEND_SHOOT_VIDEO);
                                        }
                                    });
                                    View chat_voice_call = layout.findViewById(R.id.chat_voice_call);
                                    chat_voice_call.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Starts an audio-only call (false) to to_user, then
                                            // sendCall writes a local call notice into the
                                            // conversation.
                                            AVCallActivity.makeCall(TowerChatActivity.this, to_user, false);
                                            sendCall();
                                        }
                                    });
                                    View chat_video_call = layout.findViewById(R.id.chat_video_call);
                                    chat_video_call.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same as the voice call, but the true flag asks for
                                            // video.
                                            AVCallActivity.makeCall(TowerChatActivity.this, to_user, true);
                                            sendCall();
                                        }
                                    });

                                    View chat_send_location = layout.findViewById(R.id.chat_send_location);
                                    chat_send_location.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(TowerChatActivity.this, TowerMapActivity.class);
                                            intent.putExtra("to_user", to_user);
                                            // The map screen gets the same target extras as this
                                            // chat, so it can send a location to the peer or to
                                            // the group.
                                            intent.putExtra("is_group", getIntent().getBooleanExtra("is_group", false));
                                            intent.putExtra("group_info", group_info);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                            }

                        }
                    }
                })
                .contentCanScrollOutside(false)
                .build();
        initView();
    }

    /**
     * Reloads the list from ObjectBox every time the activity becomes visible; the clear first
     * stops pages from being duplicated on each return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        baseChatInfos.clear();
        if (is_group) {
            initGroupData();
        } else {
            initData();
        }
    }


    /**
     * Stores a local text item recording that a call was placed, with the same speak_id scheme as
     * initData, and hands it to TowerChatHandler and IMUtils; this method sends nothing over IM
     * itself.
     */
    private void sendCall() {
        String my_id = SPUtils.getInstance().getString("me_id");
        TowerMessageBean messageBean = new TowerMessageBean();
        messageBean.setContent("发出一条呼叫请求");
        messageBean.setMsgType("txt");
        messageBean.setForm(my_id);
        messageBean.setTo(to_user);
        try {
            // If hashing fails, speak_id stays unset and the row matches no conversation query.
            messageBean.setSpeak_id(MyUtils.encryptMD5(my_id + to_user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        messageBean.setIs_yourself(true);
        ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
        TowerChatHandler.getInstance().refreshMessage(messageBean);
        IMUtils.addSession(messageBean);
    }

    /**
     * For request code 0x12, a grant opens the camera for SEND_SHOOT_IMAGE and keeps the capture
     * Uri; a denial only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraPath = MyUtils.openCamera(this, SEND_SHOOT_IMAGE,
                        MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                ToastUtils.showToast("拍照权限被拒绝");
            }
        }
    }

    /**
     * Binds views, sets the title for the chat type, and wires the refresh, send, text-watch,
     * record and mode-toggle listeners; it also creates the adapter over baseChatInfos and
     * registers this activity's message and group listeners with TowerChatHandler.
     */
    private void initView() {
        bottom_layout = findViewById(R.id.bottom_layout);
        send_voice = findViewById(R.id.send_voice);
        start_record = findViewById(R.id.start_record);
        edit_text = findViewById(R.id.edit_text);
        add_btn = findViewById(R.id.add_btn);
        send_message = findViewById(R.id.send);
        chat_name = findViewById(R.id.chat_name);
        if (is_group) {
            chat_name.setText(group_name);
        } else {
            chat_name.setText(to_user_name);
        }
        chat_smart_refresh = findViewById(R.id.chat_smart_refresh);
        chat_smart_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Nothing more is loaded once everything is shown, or in a group chat whose info
                // failed to parse.
                if (isQueryAll || (is_group && null == groupInfo)) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Counted before the page is loaded, so a later onStart reload asks for this many
                // pages.
                pull_down_size = pull_down_size + 1;
                Box<TowerMessageBean> box = ObjectBox.get().boxFor(TowerMessageBean.class);
                long size = 0;
                final Query<TowerMessageBean> query;
                if (is_group) {
                    query = box.query()
                            .equal(TowerMessageBean_.speak_id, groupInfo.getGroupId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build();
                } else {
                    query = box.query()
                            .equal(TowerMessageBean_.speak_id, msgId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build();
                }
                if (query == null)
                    return;
                size = query.count();
                // Paging example with 45 stored messages and 20 shown: offset is 45 - 20 - 20 = 5
                // and items 5..24 are prepended. The next refresh gives offset 45 - 40 - 20 = -15,
                // which is clamped to 0 with end = 45 - 40 = 5, so items 0..4 are loaded and
                // isQueryAll stops further refreshes.
                long offset = size - baseChatInfos.size() - LIMIT_MESSAGE_SIZE;
                // only the next page; newer messages are already in the list
                long end = LIMIT_MESSAGE_SIZE;
                if (offset <= 0) {
                    offset = 0;
                    end = size - baseChatInfos.size();
                    isQueryAll = true;
                }
                List<TowerMessageBean> new_msg_list = query.find(offset, end);
                // Older messages go before the current ones so that the list stays oldest first.
                baseChatInfos.addAll(0, new_msg_list);
                adpater.notifyDataSetChanged();
                // The old first item now sits at index new_msg_list.size(); scrolling a few rows
                // past that keeps the user near where they were, not at the top.
                recycler_view.scrollToPosition(3 + new_msg_list.size());
                refreshLayout.finishRefresh();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks in order for a non-blank text, the user id, the peer in a one-to-one chat and
        // parsed group info, each failure showing a toast; then it sends the text and writes the
        // same message locally so it shows at once.
        send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is rejected, but the text that is sent is untrimmed.
                if (TextUtils.isEmpty(edit_text.getText().toString().trim())) {
                    ToastUtils.showToast("发送消息，不能为空");
                    return;
                }
                String text = edit_text.getText().toString();
                String my_id = SPUtils.getInstance().getString("me_id");
                if (TextUtils.isEmpty(my_id)) {
                    ToastUtils.showToast("用户信息异常");
                    return;
                }
                if (TextUtils.isEmpty(to_user) && !is_group) {
                    ToastUtils.showToast("用户信息异常");
                    return;
                }
                if (is_group && null == groupInfo) {
                    ToastUtils.showToast("用户信息异常");
                    return;
                }
                MyLog.i("dddd", "my_id : " + my_id + "  to_user : " + to_user);
                // One-to-one text goes through SendMessageManager, whose result arrives in
                // onSendListener; the local copy is keyed with MD5(from + to), which equals msgId,
                // so it belongs to this conversation.
                if (!is_group) {
                    BaseChatInfo chatInfo = new ChatTextInfo(my_id, to_user, text);
                    mSendMessageManager.sendMessage(chatInfo);
                    edit_text.setText("");
                    recycler_view.scrollToPosition(baseChatInfos.size() - 1);
                    TowerMessageBean messageBean = new TowerMessageBean();
                    messageBean.setContent(text);
                    messageBean.setForm(chatInfo.from);
                    messageBean.setTo(chatInfo.to);
                    messageBean.setMsgType("txt");
                    messageBean.setHead_url(SPUtils.getInstance().getString("me_head"));
                    messageBean.setIs_yourself(true);
                    try {
                        messageBean.setSpeak_id(MyUtils.encryptMD5(chatInfo.from + chatInfo.to));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
                    baseChatInfos.add(messageBean);
                    adpater.notifyDataSetChanged();
                    recycler_view.scrollToPosition(baseChatInfos.size() - 1);
                    // Only the one-to-one path updates the session list here.
                    IMUtils.addSession(messageBean);
                } else {
                    // Group text is published through IMService with publishListener; the local
                    // copy uses the group id as both speak_id and recipient.
                    if (null != groupInfo) {
                        IMService imService = IMService.getInstance();
                        GroupTextInfo textInfo = new GroupTextInfo(my_id, groupInfo, text);
                        MyLog.i("dddd", "groupInfo : " + groupInfo.toJsonString());
                        imService.sendText(textInfo, publishListener);
                        edit_text.setText("");
                        TowerMessageBean messageBean = new TowerMessageBean();
                        messageBean.setContent(text);
                        messageBean.setSpeak_id(groupInfo.getGroupId());
                        messageBean.setIs_yourself(true);
                        messageBean.setForm(my_id);
                        messageBean.setTo(groupInfo.getGroupId());
                        messageBean.setMsgType("txt");
                        messageBean.setHead_url(SPUtils.getInstance().getString("me_head"));
                        ObjectBox.get().boxFor(TowerMessageBean.class).put(messageBean);
                        baseChatInfos.add(messageBean);
                        adpater.notifyDataSetChanged();
                        recycler_view.scrollToPosition(baseChatInfos.size() - 1);
                    }
                }

            }
        });
        // An empty field shows the tools button, and any text swaps it for the send button.
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    send_message.setVisibility(View.GONE);
                    add_btn.setVisibility(View.VISIBLE);
                } else {
                    send_message.setVisibility(View.VISIBLE);
                    add_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Recording starts only after the button is held for 2000 ms, when the delayed
        // START_RECORD_CODE fires; the release branch then decides between cancelling, discarding
        // and sending.
        start_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // The dialog is created on every press; the release path dismisses it
                        // whichever branch is taken.
                        recodDialog = dialogUtils.createRecordingDialog(TowerChatActivity.this);
                        recordHandler.sendEmptyMessageDelayed(START_RECORD_CODE, 2000);
                        start_record.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        start_record.setBackgroundColor(Color.WHITE);
                        // A release within the first 2 s removes the pending start, so no recorder
                        // was ever started and nothing is sent.
                        if (!isStart) {
                            recordHandler.removeMessages(START_RECORD_CODE);
                        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                            stopRecord();
                        } else if (voiceFilePath == null) {
                            stopRecord();
                            ToastUtils.showToast("录音失败");
                        } else {
                            stopRecord();
                            // Queued in release order so that onUploaded can pair each finished
                            // audio upload with its duration.
                            voice_times.add("" + time);
                            if (is_group) {
                                baseChatInfos.add(IMUtils.sendGroupVoiceMessage(voiceFilePath, groupInfo.getGroupId(), "" + time));
                            } else {
                                baseChatInfos.add(IMUtils.sendVoiceMessage(voiceFilePath, to_user, "" + time));
                            }
                            adpater.notifyDataSetChanged();
                            recycler_view.scrollToPosition(baseChatInfos.size() - 1);
                        }
                        // The tick task and timer are cancelled on every release path, so a new
                        // press begins with no leftover ticker.
                        if (recordTask != null) {
                            recordTask.cancel();
                            recordTask = null;
                        }
                        if (recordTimer != null) {
                            recordTimer.cancel();
                            recordTimer = null;
                        }
                        if (recodDialog != null) {
                            recodDialog.dismiss();
                        }
                        // Resetting here makes the next press start from the delayed-start state
                        // with a zero counter.
                        isStart = false;
                        time = 0;
                        break;
                }
                return true;
            }
        });
        recycler_view = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list object, so changes to baseChatInfos followed by
        // notifyDataSetChanged are what it shows.
        adpater = new TowerChatAdpater(this, baseChatInfos);
        recycler_view.setAdapter(adpater);
        // Registers this activity as the receiver of live messages and group updates;
        // onMessageListener filters them by conversation key.
        TowerChatHandler.getInstance().init(onMessageListener);
        TowerChatHandler.getInstance().setOnGroupListener(onGroupListener);
        // Toggles between text input and hold-to-record, switching the icon; resetState closes any
        // open panel or keyboard.
        send_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenSendVoice) {
                    isOpenSendVoice = false;
                    send_voice.setImageResource(R.mipmap.tower_chat_voice);
                    edit_text.setVisibility(View.VISIBLE);
                    start_record.setVisibility(View.GONE);
                } else {
                    isOpenSendVoice = true;
                    send_voice.setImageResource(R.mipmap.tower_chat_keyboard);
                    edit_text.setVisibility(View.GONE);
                    start_record.setVisibility(View.VISIBLE);
                }
                mHelper.resetState();
            }
        });
    }

    /**
     * Handler created on the main thread, so recorder start-up and dialog updates posted from the
     * Timer thread run on the UI thread.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The RecordTimeTask constructor starts the recorder, then the timer ticks at once and
            // every 1000 ms after.
            if (msg.what == START_RECORD_CODE) {
                recordTimer = new Timer();
                recordTask = new RecordTimeTask();
                recordTimer.schedule(recordTask, 0, 1000);
                isStart = true;
            } else if (msg.what == RECORD_TIME_CODE) {
                dialogUtils.setVoice_record_time(time + "秒");
                time++;
            }
        }
    };

    /**
     * A TimerTask whose creation starts recording and whose run posts a tick message, so the
     * counter only changes on the main thread.
     */
    class RecordTimeTask extends TimerTask {
        public RecordTimeTask() {
            startRecord();
        }

        @Override
        public void run() {
            recordHandler.sendEmptyMessage(RECORD_TIME_CODE);
        }
    }

    public void startRecord() {
        // A new recorder is needed after stopRecord has released and cleared the previous one.
        if (mMediaRecorder == null) mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            File chatFile = new File(MyUtils.chatCache);
            if (!chatFile.exists()) {
                chatFile.mkdirs();
            }
            // A timestamp in milliseconds gives each recording its own file name in the chat cache
            // folder.
            voiceFilePath = chatFile.getAbsolutePath() + "/voice" + System.currentTimeMillis() + ".mp3";
            mMediaRecorder.setOutputFile(voiceFilePath);
            mMediaRecorder.prepare();
            // Any failure here clears voiceFilePath and leaves the recorder unstarted; stopRecord
            // then takes its exception path and nothing is sent.
            mMediaRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            voiceFilePath = null;
        }
    }

    /**
     * stop() throws a RuntimeException when no valid audio was captured or the recorder never
     * started; either way the recorder is released and set to null so startRecord builds a fresh
     * one.
     */
    public void stopRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Clears the current chat id and group info on TowerChatHandler, unregisters the adapter,
     * drops pending record messages, cancels the timer and releases any recorder still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TowerChatHandler.getInstance().setNow_chat_id("");
        TowerChatHandler.getInstance().setGroupInfo((null));
        adpater.unregister();
        recordHandler.removeCallbacksAndMessages(null);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    /**
     * Only RESULT_OK results are handled; each path builds the local item through IMUtils, appends
     * it and scrolls to it, and the upload listener sends the media later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SEND_LOCAL_IMAGE) {
                // maxSelectable(1) on the picker means only the first path can be present.
                List<String> images = Matisse.obtainPathResult(data);
                String file_path = images.get(0);
                // Files whose extension maps to an image MIME type are sent as images; any other
                // picked file is sent as a video.
                String lower_path = file_path.toLowerCase(Locale.ROOT);
                String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        lower_path.substring(lower_path.lastIndexOf('.') + 1));
                if (mime_type != null && mime_type.startsWith("image/")) {
                    if (is_group) {
                        baseChatInfos.add(IMUtils.sendGroupImageMessage(file_path, groupInfo.getGroupId()));
                    } else {
                        baseChatInfos.add(IMUtils.sendImageMessage(file_path, to_user));
                    }
                } else {
                    if (is_group) {
                        baseChatInfos.add(IMUtils.sendGroupVideoMessage(file_path, groupInfo.getGroupId()));
                    } else {
                        baseChatInfos.add(IMUtils.sendVidoeMessage(file_path, to_user));
                    }
                }
                adpater.notifyDataSetChanged();
                recycler_view.scrollToPosition(baseChatInfos.size() - 1);
            } else if (requestCode == SEND_SHOOT_IMAGE) {
                // Resolves the Uri saved when the camera was launched into a file, so the image is
                // sent from that file's absolute path.
                File shootFile = UriUtils.getFileFromUri(cameraPath, this);
                String img_path = shootFile.getAbsolutePath();
                if (is_group) {
                    baseChatInfos.add(IMUtils.sendGroupImageMessage(img_path, groupInfo.getGroupId()));
                } else {
                    baseChatInfos.add(IMUtils.sendImageMessage(img_path, to_user));
                }
                adpater.notifyDataSetChanged();
                recycler_view.scrollToPosition(baseChatInfos.size() - 1);
            } else if (requestCode == SEND_SHOOT_VIDEO) {
                // The recorder activity returns an identifier, not a path; a missing one shows a
                // failure toast and nothing is sent.
                String uuid = data.getStringExtra("uuid");
                if (TextUtils.isEmpty(uuid)) {
                    ToastUtil.showShort(this, R.string.video_failed);
                    return;
                }
                // The recording is the file FilePaths names after the uuid (as SmsActivity reads it).
                String video_path = FilePaths.getVideoFilePath(this, uuid);
                if (is_group) {
                    baseChatInfos.add(IMUtils.sendGroupVideoMessage(video_path, groupInfo.getGroupId()));
                } else {
                    baseChatInfos.add(IMUtils.sendVidoeMessage(video_path, to_user));
                }
                adpater.notifyDataSetChanged();
                recycler_view.scrollToPosition(baseChatInfos.size() - 1);
            }
        }
    }

    /**
     * Receives messages from TowerChatHandler and keeps only those for this conversation: msgId
     * for a one-to-one chat, or the group id for a group chat.
     */
    TowerChatHandler.OnMessageListener onMessageListener = new TowerChatHandler.OnMessageListener() {
        @Override
        public void onMessage(TowerMessageBean messageBean) {
            if (messageBean.getSpeak_id().equals(msgId) || (is_group && messageBean.getSpeak_id().equals(groupInfo.getGroupId()))) {
                baseChatInfos.add(messageBean);
                // Past 7 messages the panel helper is allowed to scroll the content, the same
                // threshold used in initData and initGroupData.
                if (baseChatInfos.size() > 7) {
                    mHelper.scrollOutsideEnable(true);
                }
                adpater.notifyDataSetChanged();
                recycler_view.scrollToPosition(baseChatInfos.size() - 1);
            }
        }
    };
    /**
     * Receives group updates; a null bean is ignored, and the name is applied to the title even
     * when the screen is finishing.
     */
    TowerChatHandler.OnGroupListener onGroupListener = new TowerChatHandler.OnGroupListener() {
        @Override
        public void OnGroup(TowerGroupBean towerGroupBean) {
            if (null != towerGroupBean) {
                // A group name equal to this fixed marker string closes the chat screen.
                if (TextUtils.equals(towerGroupBean.getGroupName(), "解散")) {
                    finish();
                }
                chat_name.setText(towerGroupBean.getGroupName());
            }
        }
    };

    /**
     * Builds msgId from the stored user id and to_user, then loads the newest pull_down_size pages
     * for it; any exception, including a hash failure, leaves the list empty.
     */
    private void initData() {
        try {
            msgId = MyUtils.encryptMD5(SPUtils.getInstance().getString("me_id") + to_user);
            Box<TowerMessageBean> box = ObjectBox.get().boxFor(TowerMessageBean.class);
            long size = 0;
            Query<TowerMessageBean> query = box.query()
                    .equal(TowerMessageBean_.speak_id, msgId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build();
            MyLog.i("dddd", "query count : " + query.count());
            size = query.count();
            // With 45 stored messages and one page, offset is 25 and 20 rows are read, items 25 to
            // 44; with 12 stored, offset is -8, so offset and limit become 0 and isQueryAll is
            // set.
            long offset = size - pull_down_size * LIMIT_MESSAGE_SIZE;
            long end = pull_down_size * LIMIT_MESSAGE_SIZE;
            if (offset <= 0) {
                offset = 0;
                end = 0;
                isQueryAll = true;
            }
            // A limit of 0 in ObjectBox's find(offset, limit) means no limit, so the clamped case
            // reads every stored message.
            List<TowerMessageBean> tower_chat_list = query.find(offset, end);
            baseChatInfos.addAll(tower_chat_list);
            // Only lists longer than 7 jump to the bottom, and they also enable content scrolling
            // in the panel helper.
            if (baseChatInfos.size() > 7) {
                mHelper.scrollOutsideEnable(true);
                recycler_view.scrollToPosition(baseChatInfos.size() - 1);
            }
            adpater.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging as initData, keyed on the group id; it does nothing when the group info failed
     * to parse.
     */
    private void initGroupData() {
        if (null == groupInfo) {
            return;
        }
        Box<TowerMessageBean> box = ObjectBox.get().boxFor(TowerMessageBean.class);
        long size = 0;
        Query<TowerMessageBean> query = box.query()
                .equal(TowerMessageBean_.speak_id, groupInfo.getGroupId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();
        MyLog.i("dddd", "query count : " + query.count());
        size = query.count();
        // For example, with 70 group messages and two pages already pulled, offset is 30 and the
        // newest 40 are loaded.
        long offset = size - pull_down_size * LIMIT_MESSAGE_SIZE;
        long end = pull_down_size * LIMIT_MESSAGE_SIZE;
        if (offset <= 0) {
            offset = 0;
            end = 0;
            isQueryAll = true;
        }
        List<TowerMessageBean> tower_chat_list = query.find(offset, end);
        baseChatInfos.addAll(tower_chat_list);
        if (baseChatInfos.size() > 7) {
            mHelper.scrollOutsideEnable(true);
            recycler_view.scrollToPosition(baseChatInfos.size() - 1);
        }
        adpater.notifyDataSetChanged();
    }

    /**
     * FIFO of voice durations in seconds as strings, added on each sent recording and removed by
     * one audio upload result, whether it succeeded or failed.
     */
    private ArrayList<String> voice_times = new ArrayList<>();

    /**
     * Second step of media sending: after an upload finishes, the returned result string is sent
     * as an image, video or voice message to the peer or to the group.
     */
    UploadManager.OnUploadResultListener onUploadResultListener = new UploadManager.OnUploadResultListener() {
        @Override
        public void onUploadStart(String type) {
            MyLog.i("dddd", "tag : " + type + " 开始上传");
        }

        @Override
        public void onUploading(String type, int bytesWritten) {
            //不处理进度
        }

        // Group media go through IMService with a value of 100 and publishListener, and one-to-one
        // media through SendMessageManager.
        @Override
        public void onUploaded(String type, String result, int code) {
            MyLog.i("dddd", "tag : " + type + " mediaId : " + result + "space :" + code);
            String my_id = SPUtils.getInstance().getString("me_id");
            if (type.equals("pic")) {
                if (is_group) {
                    GroupImageInfo groupImageInfo = new GroupImageInfo(my_id, groupInfo, result);
                    IMService.getInstance().sendImage(groupImageInfo, 100, publishListener);
                } else {
                    ChatImageInfo chatInfo = new ChatImageInfo(my_id, to_user, result);
                    mSendMessageManager.sendMessage(chatInfo);
                }
            } else if (type.equals("video")) {
                if (is_group) {
                    GroupVideoInfo groupVideoInfo = new GroupVideoInfo(my_id, groupInfo, result);
                    IMService.getInstance().sendVideo(groupVideoInfo, 100, publishListener);
                } else {
                    ChatVideoInfo chatInfo = new ChatVideoInfo(my_id, to_user, result);
                    mSendMessageManager.sendMessage(chatInfo);
                }
            } else if (type.equals("audio")) {
                // The duration is taken from the front of the queue, so durations match uploads
                // only if uploads finish in the order the recordings were sent; with an empty
                // queue "0" is used.
                String voice_time = "0";
                if (voice_times.size() > 0) {
                    voice_time = voice_times.get(0);
                    voice_times.remove(0);
                }
                MyLog.i("dddd", "voice : " + voice_time);
                if (is_group) {
                    GroupVoiceInfo groupVoiceInfo = new GroupVoiceInfo(my_id, groupInfo, result, voice_time);
                    IMService.getInstance().sendVoice(groupVoiceInfo, 100, publishListener);
                } else {
                    ChatVoiceInfo chatInfo = new ChatVoiceInfo(my_id, to_user, result, voice_time);
                    mSendMessageManager.sendMessage(chatInfo);
                }
            }
        }

        // A failed audio upload still removes one queued duration, so the next audio result does
        // not take this recording's duration.
        @Override
        public void onUploadFailed(String type) {
            ToastUtils.showToast("文件上传失败");
            if (type.equals("audio")) {
                if (voice_times.size() > 0) {
                    voice_times.remove(0);
                }
            }
        }
    };

    /**
     * Result callback for group publishes; both outcomes are only logged.
     */
    PublishListener publishListener = new PublishListener() {
        @Override
        public void publishFailed(int code) {
            MyLog.i("dddd", "群组消息失败 ： " + code);
        }

        @Override
        public void response(String result) {
            MyLog.i("dddd", "群组消息成功 ： " + result);
        }
    };
    /**
     * Result callback for one-to-one sends through SendMessageManager; the outcome is only logged.
     */
    SendMessageManager.OnSendListener onSendListener = new SendMessageManager.OnSendListener() {
        @Override
        public void onSendFinished(BaseChatInfo message, boolean isSuccess) {
            MyLog.i("dddd", "message : " + message.msgType + "  isOK ：" + isSuccess);
        }
    };

    /**
     * Lets the panel helper use Back to close an open panel or keyboard first; only when it does
     * not handle Back does the activity go back.
     */
    @Override
    public void onBackPressed() {
        if (mHelper != null && mHelper.hookSystemBackByPanelSwitcher()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Fixes the refresh layout at its current pixel height, with weight 0, so the content does not
     * resize while the bottom area changes.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chat_smart_refresh.getLayoutParams();
        params.height = chat_smart_refresh.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Restores weight 1 after 200 ms, so the content takes up the remaining space again once the
     * input area has settled.
     */
    public void unlockContentHeightDelayed() {
        edit_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) chat_smart_refresh.getLayoutParams())
                        .weight = 1.0f;
            }
        }, 200L);
    }

    /**
     * Hides the keyboard and shows the bottom layout at the keyboard's height, so the panel takes
     * its place without the content moving.
     */
    private void showBottomLayout() {
        int softInputHeight = getSupportSoftInputHeight();
        // When no keyboard is showing, the last saved height is used, and if none was saved, 270
        // dp.
        if (softInputHeight == 0)
            softInputHeight = SPUtils.getInstance().getInt(SHARE_PREFERENCE_TAG, dip2Px(270));
        inputMethodManager.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
        bottom_layout.getLayoutParams().height = softInputHeight;
        bottom_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Rounds to the nearest pixel: at density 3.0, 270 dp gives 270 * 3 + 0.5 = 810.5, which is
     * cast to 810.
     */
    private int dip2Px(int dips) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dips * density + 0.5f);
    }

    /**
     * Computes the keyboard height as the root view height minus the bottom of the visible frame,
     * minus the navigation bar when one is found.
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        // For example, a root height of 2340 with a visible bottom of 1400 gives 940, and
        // subtracting a 126 px navigation bar gives 814.
        int softInputHeight = screenHeight - r.bottom;
        if (isNavigationBarExist(this)) {
            softInputHeight = softInputHeight - getNavigationHeight(this);
        }
        // Only positive heights are saved, so the fallback in showBottomLayout always holds a
        // height measured while a keyboard was showing.
        if (softInputHeight > 0) {
            SPUtils.getInstance().put(SHARE_PREFERENCE_TAG, softInputHeight);
        }
        Log.i("dddd", "softInputHeight : " + softInputHeight);
        return softInputHeight;
    }

    /**
     * if hava navigation bar
     *
     * @param activity
     * @return
     */
    public boolean isNavigationBarExist(Activity activity) {

        // Looks for a direct child of the decor view whose resource entry name is NAVIGATION;
        // children with no id (-1) are skipped, since they have no entry name.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != -1 && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取虚拟导航栏高度
     *
     * @param context
     * @return
     */
    public int getNavigationHeight(Context context) {
        // A null context, or a system without the navigation_bar_height dimension, gives 0.
        if (context == null) {
            return 0;
        }
        int result = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Also saves the measured height when it is positive, since it calls
     * getSupportSoftInputHeight.
     */
    public boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * Does nothing unless the bottom layout is visible; showing the keyboard is posted so that it
     * runs after the focus request.
     */
    public void hideBottomLayout(boolean showSoftInput) {
        if (bottom_layout.isShown()) {
            bottom_layout.setVisibility(View.GONE);
            if (showSoftInput) {
                edit_text.requestFocus();
                edit_text.post(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(edit_text, 0);
                    }
                });
            }
        }
    }

    /**
     * Resource entry name that identifies the navigation bar background view among the decor
     * view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";
    private static final String SHARE_PREFERENCE_NAME = "com.chat.ui";
    /**
     * Preference key under which the last measured keyboard height is kept.
     */
    private static final String SHARE_PREFERENCE_TAG = "soft_input_height";
}
