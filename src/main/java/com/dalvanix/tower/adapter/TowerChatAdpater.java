/*
 * Binds a list of chat messages to RecyclerView rows, choosing one of fourteen row types from each
 * message's msgType string and whether the user sent it. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching own or other-party layout, and onBindViewHolder fills
 * it. A media message with no local file path gets a new cache path and is queued with
 * DownloadManager when it is bound. The listener registered in the constructor later finds that
 * bean by its path, redraws the list and saves the bean to ObjectBox. Voice clips play through one
 * player field shared by the whole adapter, and avatars either load from the bean's head URL or
 * are fetched from the server and written back onto the bean.
 */
package com.dalvanix.tower.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.branetra.chat.call.im.ui.VideoShowActivity;
import com.message.sdk.netfile.DownloadManager;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.LookLocationActivity;
import com.dalvanix.tower.activity.PreviewImageActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.annotation.BanMoreClick;
import com.dalvanix.tower.bean.TowerMessageBean;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ObjectBox;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;

import io.objectbox.Box;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The view-type constants only need to differ from one another: the O suffix marks messages from
 * the other party and M the user's own. getItemViewType is the only method that maps a message to
 * one of them.
 */
public class TowerChatAdpater extends RecyclerView.Adapter<TowerChatAdpater.BaseTowerChatViewHolder> {

    //文字对方
    private static final int  TYPE_TXT_O = 1001;
    //文字我
    private static final int  TYPE_TXT_M = 1008;

    //图片对方
    private static final int  TYPE_IMAGE_O = 1002;
    //图片我
    private static final int  TYPE_IMAGE_M = 1009;

    //视频对方
    private static final int  TYPE_VIDEO_O = 1003;
    //视频我
    private static final int  TYPE_VIDEO_M = 1010;

    //语音对方
    private static final int  TYPE_VOICE_O = 1004;
    //语音我
    private static final int  TYPE_VOICE_M = 1011;

    //对方发起的视频通话记录
    private static final int  TYPE_VIDEO_CALL_O = 1005;
    //自己发起的视频通话记录
    private static final int  TYPE_VIDEO_CALL_M = 10012;

    //对方发起的语音通话记录
    private static final int  TYPE_VOICE_CALL_O = 1006;
    //自己发起的语音通话记录
    private static final int  TYPE_VOICE_CALL_M = 10013;

    //地址消息 对方
    private static final int  TYPE_LOCATION_O = 1007;
    //地址消息 自己
    private static final int  TYPE_LOCATION_M = 1014;

    /**
     * Used to inflate every row, to load images with Glide and to start activities from click
     * handlers, including from network callbacks.
     */
    private Context context;
    /**
     * Held by reference, not copied: the bind code writes file paths and head URLs into these same
     * beans, and the download listener searches this same list.
     */
    private ArrayList<TowerMessageBean> towerMessageBeans;
    /**
     * Kept in a field so unregister() can hand DownloadManager the very instance that was
     * registered.
     */
    private DownloadManager.OnDownloadListener downloadListener;

    /**
     * Registers a listener as soon as the adapter is built; each adapter instance registers its
     * own, so each one needs its own unregister() call.
     */
    public TowerChatAdpater(Context context, ArrayList<TowerMessageBean> towerMessageBeans) {
        this.context = context;
        this.towerMessageBeans = towerMessageBeans;

        // The string this listener receives is the tag given to addToDownload, the file's save
        // path, which is also stored on the bean; unregister() ends it with the chat screen.
        DownloadManager.getInstance().register(downloadListener = new DownloadManager.OnDownloadListener() {

            // Only logs; the row already has its file path from the bind that queued the download.
            @Override
            public void onLoadStart(String url) {
                MyLog.i("dddd","开始下载 ： "+url);
            }

            @Override
            public void onLoading(String url, int progress) {
            }

            // Redraws every row, so the image, video or voice branch of onBindViewHolder now finds
            // the finished file at the bean's path.
            @Override
            public void onLoaded(String url) {
                MyLog.i("dddd","开始完成 ： "+url);
                notifyDataSetChanged();
                // The bean is looked up by its save path, wherever the list has moved it since.
                for (TowerMessageBean towerMessageBean : towerMessageBeans) {
                    if (!url.equals(towerMessageBean.getFilePath())) {
                        continue;
                    }
                    // Writes the bean, with the file path set when it was queued, to its ObjectBox
                    // box.
                    Box boxFor = ObjectBox.get().boxFor(TowerMessageBean.class);
                    MyLog.i("dddd","object id : "+towerMessageBean.getId());
                    boxFor.put(towerMessageBean);
                }
            }

            // Only logs. The bean keeps the save path set at bind time, so later binds do not
            // queue the file again.
            @Override
            public void onLoadFailed(String path) {
                MyLog.i("dddd","下载失败");
            }
        });

    }

    /** For the chat screen when it closes: downloads finished later no longer reach this adapter. */
    public void unregister() {
        DownloadManager.getInstance().unregister(downloadListener);
    }

    /**
     * Every row layout must contain R.id.avatar, because onBindViewHolder sets an image and a
     * click listener on it for every row type.
     */
    public static class BaseTowerChatViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;

        public BaseTowerChatViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
        }

    }

    /**
     * Also serves the voice-call and video-call record rows, which use the plain text layouts.
     */
    public static class TowerChatTxtViewHolder extends BaseTowerChatViewHolder {

        TextView text;

        public TowerChatTxtViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }

    }

    /**
     * Shows either the downloaded picture or nothing while the picture is still being fetched.
     */
    public static class TowerChatImageViewHolder extends BaseTowerChatViewHolder {

        ImageView image;

        public TowerChatImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }

    }

    /**
     * Shows a thumbnail that Glide draws from the local video file; tapping it opens the video
     * player.
     */
    public static class TowerChatVideoViewHolder extends BaseTowerChatViewHolder {

        ImageView image;

        public TowerChatVideoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }

    }

    /**
     * chat_voice takes the tap, chat_voice_image switches between a still icon and an animation,
     * and chat_voice_time shows the clip length.
     */
    public static class TowerChatVoiceViewHolder extends BaseTowerChatViewHolder {

        TextView chat_voice_time;
        ImageView chat_voice_image;
        RelativeLayout chat_voice;

        public TowerChatVoiceViewHolder(View view) {
            super(view);
            chat_voice_time = view.findViewById(R.id.chat_voice_time);
            chat_voice_image = view.findViewById(R.id.chat_voice_image);
            chat_voice = view.findViewById(R.id.chat_voice);
        }

    }

    /**
     * Taps are taken by click_view rather than by the map, and the map is set not focusable when
     * bound.
     */
    public static class TowerChatLocationViewHolder extends BaseTowerChatViewHolder{

        TextView place_name;
        TextureMapView place_map;
        View click_view;

        public TowerChatLocationViewHolder(View view) {
            super(view);
            place_name = view.findViewById(R.id.place_name);
            place_map = view.findViewById(R.id.place_map);
            click_view = view.findViewById(R.id.click_view);
        }

    }

    /**
     * One player for every voice row of this adapter; each tap on a voice row releases it and
     * replaces it.
     */
    private IMediaPlayer iMediaPlayer ;

    @NonNull
    @Override
    public BaseTowerChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Call-record types reuse the text layouts and holder but get no content in
        // onBindViewHolder, so their text view keeps whatever the layout gives it.
        if(viewType == TYPE_TXT_M){
            return new TowerChatTxtViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_me, parent, false));
        }else if (viewType == TYPE_TXT_O){
            return new TowerChatTxtViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_other, parent, false));
        }else if(viewType == TYPE_IMAGE_M){
            return new TowerChatImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_image_me, parent, false));
        }else if(viewType == TYPE_IMAGE_O){
            return new TowerChatImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_image_other, parent, false));
        }else if(viewType == TYPE_VIDEO_M){
            return new TowerChatVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_video_me, parent, false));
        }else if(viewType == TYPE_VIDEO_O){
            return new TowerChatVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_video_other, parent, false));
        }else if(viewType == TYPE_VOICE_M){
            return new TowerChatVoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_voice_me, parent, false));
        }else if(viewType == TYPE_VOICE_O){
            return new TowerChatVoiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_voice_other, parent, false));
        }else if(viewType == TYPE_VIDEO_CALL_O || viewType == TYPE_VIDEO_CALL_M){
            return new TowerChatTxtViewHolder(LayoutInflater.from(context).inflate(viewType == TYPE_VIDEO_CALL_M ? R.layout.item_chat_me : R.layout.item_chat_other, parent, false));

        }else if(viewType == TYPE_VOICE_CALL_O || viewType == TYPE_VOICE_CALL_M){
            return new TowerChatTxtViewHolder(LayoutInflater.from(context).inflate(viewType == TYPE_VOICE_CALL_M ? R.layout.item_chat_me : R.layout.item_chat_other, parent, false));

        }else if(viewType == TYPE_LOCATION_M){
            MyLog.i("dddd","进入到此自己");
            return new TowerChatLocationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_location_me, parent, false));
        }else if(viewType == TYPE_LOCATION_O){
            MyLog.i("dddd","进入到此别人");
            return new TowerChatLocationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_location_other, parent, false));
        }
        // Reached only for a type outside the listed constants, which getItemViewType never
        // returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseTowerChatViewHolder holder, int position) {
        final TowerMessageBean towerMessageBean = towerMessageBeans.get(position);
        // The type is recomputed from the bean rather than read from the holder; each branch's
        // instanceof check makes sure the holder's class matches before it is cast.
        final int viewType = getItemViewType(position);
        if(viewType == TYPE_TXT_O || viewType == TYPE_TXT_M){
            if(holder instanceof TowerChatTxtViewHolder){
                TowerChatTxtViewHolder txtViewHolder = (TowerChatTxtViewHolder) holder;
                txtViewHolder.text.setText(towerMessageBean.getContent());
            }
        }else if(viewType == TYPE_IMAGE_O || viewType == TYPE_IMAGE_M){
            if(holder instanceof TowerChatImageViewHolder){
                TowerChatImageViewHolder txtViewHolder = (TowerChatImageViewHolder) holder;
                // No local path means the file has not been queued yet. The picture and click are
                // cleared so a recycled holder neither shows nor opens another message's image.
                if(TextUtils.isEmpty(towerMessageBean.getFilePath())){
                    txtViewHolder.image.setOnClickListener(null);
                    txtViewHolder.image.setImageDrawable(null);
                    File file = new File(MyUtils.chatCache);
                    if(!file.exists()){
                        file.mkdirs();
                    }
                    MyLog.i("dddd","savePath : "+(towerMessageBean.getFileId()));
                    // The millisecond timestamp keeps file names apart, giving a name of the form
                    // <cache>/image<millis>.jpg.
                    String savePath = file.getAbsolutePath() + "/image"+System.currentTimeMillis()+".jpg";
                    DownloadManager.getInstance().addToDownload(savePath, towerMessageBean.getFileId(), savePath);
                    // Setting the path right after queueing is what keeps later binds of this row
                    // from queueing it again, and what lets onLoaded find this bean.
                    towerMessageBean.setFilePath(savePath);
                }else{
                    txtViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, PreviewImageActivity.class);
                            intent.putExtra("image",towerMessageBean.getFilePath());
                            context.startActivity(intent);
                        }
                    });
                    // Glide falls back to the head placeholder while the file is missing or if it
                    // cannot be decoded.
                    Glide.with(context).load(towerMessageBean.getFilePath()).error(R.mipmap.tower_head).into(txtViewHolder.image);
                }
            }
        }else if(viewType == TYPE_VIDEO_M || viewType == TYPE_VIDEO_O){
            if(holder instanceof TowerChatVideoViewHolder) {
                TowerChatVideoViewHolder txtViewHolder = (TowerChatVideoViewHolder) holder;
                if (TextUtils.isEmpty(towerMessageBean.getFilePath())) {
                    File file = new File(MyUtils.chatCache);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Same queueing as for images, with a .mp4 name in the same cache folder.
                    String savePath = file.getAbsolutePath() + "/video" + System.currentTimeMillis() + ".mp4";
                    DownloadManager.getInstance().addToDownload(savePath, towerMessageBean.getFileId(), savePath);
                    towerMessageBean.setFilePath(savePath);
                } else {
                    txtViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, VideoShowActivity.class);
                            intent.putExtra("videoPath",towerMessageBean.getFilePath());
                            context.startActivity(intent);
                        }
                    });
                    // Glide is given the video file itself and draws a frame of it as the
                    // thumbnail.
                    Glide.with(context).load(towerMessageBean.getFilePath()).error(R.mipmap.tower_head).into(txtViewHolder.image);
                }
            }
        }else if(viewType == TYPE_VOICE_M || viewType == TYPE_VOICE_O){
            if(holder instanceof TowerChatVoiceViewHolder) {
                final TowerChatVoiceViewHolder voiceViewHolder = (TowerChatVoiceViewHolder) holder;
                // Queues the clip like the other media types, but the icon, duration and click are
                // still set up below, because playback checks for the file only when tapped.
                if (TextUtils.isEmpty(towerMessageBean.getFilePath())) {
                    File file = new File(MyUtils.chatCache);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String savePath = file.getAbsolutePath() + "/voice" + System.currentTimeMillis() + ".mp3";
                    DownloadManager.getInstance().addToDownload(savePath, towerMessageBean.getFileId(), savePath);
                    towerMessageBean.setFilePath(savePath);
                }
                // The still icon is set at every bind, so a recycled row does not keep the
                // animation drawable from an earlier clip.
                if (viewType == TYPE_VOICE_M) {
                    voiceViewHolder.chat_voice_image.setImageResource(R.mipmap.right_voice_3);
                }else if(viewType == TYPE_VOICE_O){
                    voiceViewHolder.chat_voice_image.setImageResource(R.mipmap.left_voice_3);
                }
                if(!TextUtils.isEmpty(towerMessageBean.getVoice_time())) {
                    // A voice_time of "5" shows as 5''; when it is empty the text view keeps its
                    // previous text.
                    voiceViewHolder.chat_voice_time.setText(towerMessageBean.getVoice_time() + "''");
                }
                voiceViewHolder.chat_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A path that is set but not yet on disk means the download is still
                        // running.
                        if(TextUtils.isEmpty(towerMessageBean.getFilePath()) || !new File(towerMessageBean.getFilePath()).exists()){
                            ToastUtils.showToast("文件正在加载。。。");
                        }else{
                            // The previous player is released before a new one is created, so only
                            // one clip plays at a time.
                            if(iMediaPlayer != null){
                                iMediaPlayer.release();
                            }
                            iMediaPlayer = new IjkMediaPlayer();
                            try {
                                iMediaPlayer.setDataSource(towerMessageBean.getFilePath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            iMediaPlayer.setLooping(false);
                            // Playback and the animated icon start only once asynchronous
                            // preparation has finished.
                            iMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(IMediaPlayer iMediaPlayer) {
                                    iMediaPlayer.start();
                                    if (viewType == TYPE_VOICE_M) {
                                        voiceViewHolder.chat_voice_image.setImageResource(R.drawable.voice_right);
                                    }else if(viewType == TYPE_VOICE_O){
                                        voiceViewHolder.chat_voice_image.setImageResource(R.drawable.voice_left);
                                    }
                                    // The cast holds only while voice_right and voice_left stay
                                    // animation drawables, since they are set just above.
                                    AnimationDrawable animationDrawable = (AnimationDrawable) voiceViewHolder.chat_voice_image.getDrawable();
                                    animationDrawable.start();
                                }
                            });
                            iMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(IMediaPlayer iMediaPlayer) {
                                    // The animation is stopped only if it is still shown. The still
                                    // icon is set back after stopping.
                                    if (voiceViewHolder.chat_voice_image.getDrawable() instanceof AnimationDrawable) {
                                        ((AnimationDrawable) voiceViewHolder.chat_voice_image.getDrawable()).stop();
                                    }
                                    if (viewType == TYPE_VOICE_M) {
                                        voiceViewHolder.chat_voice_image.setImageResource(R.mipmap.right_voice_3);
                                    }else if(viewType == TYPE_VOICE_O){
                                        voiceViewHolder.chat_voice_image.setImageResource(R.mipmap.left_voice_3);
                                    }
                                    // The parameter shadows the field, so this releases the player
                                    // that just finished.
                                    iMediaPlayer.release();
                                }
                            });

                            // Returns at once; starting is left to the onPrepared listener set
                            // above.
                            iMediaPlayer.prepareAsync();
                        }
                    }
                });
            }

        }else if(viewType == TYPE_VIDEO_CALL_M || viewType == TYPE_VIDEO_CALL_O){

        }else if(viewType == TYPE_VOICE_CALL_M || viewType == TYPE_VOICE_CALL_O){

        }else if(viewType == TYPE_LOCATION_M || viewType == TYPE_LOCATION_O){
            if(holder instanceof  TowerChatLocationViewHolder) {
                TowerChatLocationViewHolder locationViewHolder = (TowerChatLocationViewHolder) holder;
                locationViewHolder.place_name.setText(towerMessageBean.getPlace_name());
                // The map view's lifecycle is driven by hand here: onCreate at every bind, paired
                // with onDestroy in onViewRecycled.
                locationViewHolder.place_map.onCreate(null);
                locationViewHolder.place_map.setFocusable(false);

                AMap aMap = locationViewHolder.place_map.getMap();

                UiSettings uiSettings = aMap.getUiSettings();//初始化地图控制器对象
                uiSettings.setLogoPosition(2);
                //隐藏缩放控件
                uiSettings.setZoomControlsEnabled(false);
                //隐藏定位按钮
                uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。

                // Zoom level 17 is applied first, then the camera is centered on the message's
                // coordinates.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                // Latitude and longitude are stored on the bean as strings and converted with
                // MyUtils.stringToDouble_1.
                double latLong = MyUtils.stringToDouble_1(towerMessageBean.getLatitude());
                double lon = MyUtils.stringToDouble_1(towerMessageBean.getLongitude());
                // Final so the click listener can pass the same point to LookLocationActivity as
                // an extra, together with the place name.
                final LatLng latLng = new LatLng(latLong, lon);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                locationViewHolder.click_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LookLocationActivity.class);
                        intent.putExtra("latLng",latLng);
                        intent.putExtra("name",towerMessageBean.getPlace_name());
                        context.startActivity(intent);
                    }
                });

            }
        }


        // Runs for every row type after the type-specific part. A bean with a head URL loads it
        // directly; otherwise seeUserinfo fetches one and stores it on the bean, so later binds of
        // that bean skip the request.
        if(!TextUtils.isEmpty(towerMessageBean.getHead_url())){
            Glide.with(context).load(towerMessageBean.getHead_url()).error(R.mipmap.tower_head).into(holder.avatar);
        }else{
            seeUserinfo(holder, towerMessageBean);
        }
        // Own messages open the profile by the stored me_id and other messages by getForm;
        // getUserinfo fetches the profile before the screen opens.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @BanMoreClick
            public void onClick(View view) {
                if(towerMessageBean.isIs_yourself()){
                    getUserinfo(SPUtils.getInstance().getString("me_id"));
                }else{
                    getUserinfo(towerMessageBean.getForm());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per message in the shared list.
        return towerMessageBeans.size();
    }

    /** A location row's map gets onCreate at each bind, so it is destroyed when the row is recycled. */
    @Override
    public void onViewRecycled(@NonNull BaseTowerChatViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TowerChatLocationViewHolder) {
            ((TowerChatLocationViewHolder) holder).place_map.onDestroy();
        }
    }

    /**
     * Must give a message the same type at every call, because onBindViewHolder recomputes it
     * rather than reading it from the holder.
     */
    @Override
    public int getItemViewType(int position) {
        TowerMessageBean towerMessageBean = towerMessageBeans.get(position);
        boolean is_yourself = towerMessageBean.isIs_yourself();
        // A null msgType, like any value not matched below, falls back to TYPE_TXT_M, so such
        // messages render as the user's own text.
        if(towerMessageBean.getMsgType() == null){
            return TYPE_TXT_M;
        }
        if(towerMessageBean.getMsgType().equals("txt")){
            if(is_yourself){
                return TYPE_TXT_M;
            }else{
                return TYPE_TXT_O;
            }
        }else if(towerMessageBean.getMsgType().equals("pic")){
            if(is_yourself){
                return TYPE_IMAGE_M;
            }else{
                return TYPE_IMAGE_O;
            }
        }else if(towerMessageBean.getMsgType().equals("video")){
            if(is_yourself){
                return TYPE_VIDEO_M;
            }else{
                return TYPE_VIDEO_O;
            }
        }else if(towerMessageBean.getMsgType().equals("audio")){
            if(is_yourself){
                return TYPE_VOICE_M;
            }else{
                return TYPE_VOICE_O;
            }
        }else if(towerMessageBean.getMsgType().equals("p2paudio_history")){
            if(is_yourself){
                return TYPE_VOICE_CALL_M;
            }else{
                return TYPE_VOICE_CALL_O;
            }
        }else if(towerMessageBean.getMsgType().equals("p2pvideo_history")){
            if(is_yourself){
                return TYPE_VIDEO_CALL_M;
            }else{
                return TYPE_VIDEO_CALL_O;
            }
        }else if(towerMessageBean.getMsgType().equals("location")){
            if(is_yourself){
                return TYPE_LOCATION_M;
            }else{
                return TYPE_LOCATION_O;
            }
        }

        return TYPE_TXT_M;
    }

    /**
     * 根据id请求用户信息
     * @param holder
     * @param towerMessage
     */
    private void seeUserinfo(final BaseTowerChatViewHolder holder, final TowerMessageBean towerMessage){
        // Own messages query by the stored "me_id" and other messages by getForm.
        String s ;
        if(towerMessage.isIs_yourself()){
            s = SPUtils.getInstance().getString("me_id");
        }else{
            s = towerMessage.getForm();
        }
        // The reply is parsed as one JSON object; its headUrl is stored on the bean, so later
        // binds of this message load it directly.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id",s)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String json) {
                        MyLog.i("dddd","/center/otherUser : "+json);
                        JSONObject jsonObject = JSON.parseObject(json);
                        String nickname = jsonObject.getString("nickname");
                        String headUrl = jsonObject.getString("headUrl");
                        towerMessage.setHead_url(headUrl);
                        // Loads into the holder captured at request time. A holder recycled in the
                        // meantime receives this image. A chat closed before the reply loads none.
                        if (!(context instanceof android.app.Activity) || !((android.app.Activity) context).isDestroyed())
                        Glide.with(context).load(headUrl).error(R.mipmap.tower_head).into(holder.avatar);

                        // Persists the head URL together with the rest of the message.
                        Box boxFor = ObjectBox.get().boxFor(TowerMessageBean.class);
                        boxFor.put(towerMessage);
                    }
                });
    }

    /**
     * 根据id请求用户信息
     * @param id
     */
    final void getUserinfo(final String id){
        // The raw JSON reply is handed unparsed to UserInfoActivity as the user_info extra.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id",id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String json) {
                        MyLog.i("dddd","/center/otherUser : "+json);
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("user_info", json);
                        context.startActivity(intent);
                    }
                });
    }
}
