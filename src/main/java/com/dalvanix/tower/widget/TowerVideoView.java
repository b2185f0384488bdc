/*
 * Renders one video item as a FrameLayout. It inflates an item layout and owns an IjkMediaPlayer
 * that plays the item's URL through an on-disk cache onto a texture-backed Surface. It also fills
 * an overlay of price, like, collect, comment, author, description and follow controls from a
 * PlayerBean. The bean reaches the views through setData, which init runs only when the bean was
 * given to the (Context, PlayerBean) constructor. Playback is driven by outside calls to
 * startVideo, stopVideo, releaseVideo and release, together with the player's prepared and
 * seek-complete callbacks, which share the flags isFirst, isRealStart, isStop, isPrepare and
 * is_syn. The inner listener classes read and update the same playerBean, change the overlay at
 * once, and send requests through TowerHttpTools or TowerHttpUtils or open other activities,
 * several of them casting the view's context to Activity or FragmentActivity.
 */
package com.dalvanix.tower.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.CompilationsInfoActivity;
import com.dalvanix.tower.activity.ShareCodeActivity;
import com.dalvanix.tower.activity.TemplateDetailsActivity;
import com.dalvanix.tower.activity.TopicVideoActivity;
import com.dalvanix.tower.activity.TowerVideoPlayerActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.activity.VideoActivity;
import com.dalvanix.tower.base.MyApplication;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.bean.TemplateBean;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.handler.VideoHandler;
import com.dalvanix.tower.nettools.TowerHttpTools;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.IMUtils;
import com.dalvanix.tower.tools.MediaPlayerTool;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ShareUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.branetra.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TowerVideoView extends FrameLayout {

    /**
     * Only DIRECTION_0 is used in this class, as the starting value of direction; no code here
     * reassigns that field, so getDirection returns DIRECTION_0.
     */
    public static final int DIRECTION_0 = 0b0100100011;
    public static final int DIRECTION_90 = 0b0100100100;
    public static final int DIRECTION_270 = 0b0100100101;

    /**
     * When true, onPrepared starts playback as soon as preparation ends, without waiting for
     * startVideo; callers change it through setFirst.
     */
    private boolean isFirst = true;
    private boolean isNeedRotate;
    /**
     * Set by stopVideo and cleared by startVideo; onSeekComplete pauses the player while it is
     * true, which turns stopVideo's seekTo(0) into rewind-and-pause.
     */
    private boolean isStop;
    /**
     * Becomes true in onPrepared and is never cleared here; startVideo stops the loading line only
     * once it is true, so an early startVideo leaves the loading line to onPrepared's start
     * branch.
     */
    private boolean isPrepare;
    /**
     * Holds isPlaying() as read right after the last startVideo call. If that read is false,
     * onPrepared starts the video itself when preparation ends. Starting at true means a view that
     * nobody asked to start does not play through that branch.
     */
    private boolean isRealStart = true;
    /**
     * True once prepareAsync has been issued for the current data source; releaseVideo clears it
     * so the next texture init prepares again.
     */
    private boolean is_syn;
    /**
     * For type "1" items, true makes setData show the seek controls (control_video and the
     * seekable loading line) in place of the title, info and interaction rows; single taps while
     * playing flip it together with those views.
     */
    boolean is_sb_show;
    /**
     * Signed-in user's id, read once in init and compared with the item's author id to hide follow
     * and chat on the user's own items.
     */
    private String me_id;
    private int direction = DIRECTION_0;
    private int index;
    /**
     * Source dimensions parsed from the bean's strings in setData; they stay 0 when parsing fails.
     */
    private int video_w, video_h;
    /**
     * Created in init and reused across loads; release() sets it to null. The full-screen paths
     * hand this same instance to MediaPlayerTool instead of creating another player.
     */
    IjkMediaPlayer iMediaPlayer;
    PlayerBean playerBean;
    /**
     * Surface built over the texture's SurfaceTexture. Each texture init replaces it, releasing
     * the previous one only after the player has switched to the new one; release() frees the
     * current one.
     */
    Surface now_surface;
    Context context;

    //视图控件
    VideoView player_texture;
    ImageView video_back;
    RelativeLayout video_relative;
    LoadingLineView loadingLineView;
    LoveLayout love_layout;

    LinearLayout player_info_linear;
    LinearLayout player_title_linear;
    RelativeLayout control_video;
    LinearLayout control_interactive;

    ImageView player_image_start;
    TextView player_text_time;
    ImageView player_is_like;
    TextView player_like_count;
    ImageView player_is_collect;
    TextView player_collect_count;
    ImageView player_comment;
    TextView player_comment_count;
    TextView player_text_details;
    RoundImageView player_head;
    TextView user_name;
    TextView player_care_for;
    ImageView player_chat;
    TowerTextView player_text_content;
    TextView player_look_compilations;
    ImageView player_share_video;
    TextView player_small_class;
    ImageView player_start_icon;
    ImageView video_full_screen;

    /**
     * Layout-inflation constructors: playerBean is still null when init runs, so setData is
     * skipped and the overlay keeps its layout defaults.
     */
    public TowerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TowerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TowerVideoView(Context context, PlayerBean mPlayerBean) {
        super(context);
        // The bean is stored before init so that init sees it and calls setData.
        this.playerBean = mPlayerBean;
        init(context);
    }

    public boolean isNeedRotate() {
        return isNeedRotate;
    }

    public PlayerBean getPlayerBean() {
        return playerBean;
    }

    /**
     * Only stores the bean. Views already filled by setData are not refreshed, but listeners that
     * read playerBean afterwards see the new one.
     */
    public void setPlayerBean(PlayerBean mPlayerBean) {
        this.playerBean = mPlayerBean;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Read by onPrepared, so a change only matters if it happens before preparation ends.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Clears isStop so later seeks no longer pause, then starts and records whether playback
     * actually began. Example: if isPlaying() reads false right after start(), isRealStart becomes
     * false and onPrepared starts playback once ready; if called after preparation, isPrepare is
     * true and the loading line stops here.
     */
    public void startVideo() {
        if (iMediaPlayer != null) {
            isStop = false;
            iMediaPlayer.start();
            isRealStart = iMediaPlayer.isPlaying();
            if (isPrepare) {
                loadingLineView.stopLoading();
            }
        }
    }

    /**
     * Plain start and pause, without touching isStop, isRealStart or the loading line, unlike
     * startVideo and stopVideo.
     */
    public void start() {
        if (iMediaPlayer != null) {
            iMediaPlayer.start();
        }
    }

    public void pause() {
        if (iMediaPlayer != null) {
            iMediaPlayer.pause();
        }
    }

    /**
     * Rewinds to 0 and marks the view stopped; the pause itself happens later in onSeekComplete
     * because isStop is true. The loading line is restarted and stays until a startVideo after
     * preparation stops it.
     */
    public void stopVideo() {
        if (iMediaPlayer != null) {
            isStop = true;
            iMediaPlayer.seekTo(0);
            loadingLineView.startLoading();
        }
    }

    /**
     * Stops and resets the player to its idle state but keeps the native player and the surface.
     * Clearing is_syn lets the next texture init set options and data source again and call
     * prepareAsync. Also called from onDetachedFromWindow.
     */
    public void releaseVideo() {
        if (iMediaPlayer != null) {
            iMediaPlayer.stop();
            iMediaPlayer.reset();
            is_syn = false;
        }
    }

    /**
     * Frees the native player and the current surface and nulls both; only init creates a player,
     * so the view cannot play again after this call.
     */
    public void release() {
        if (iMediaPlayer != null){
            iMediaPlayer.release();
            iMediaPlayer = null;
        }
        if (now_surface != null) {
            now_surface.release();
            now_surface = null;
        }
    }

    //视频恢复播放
    public void videoRecover() {
        // Re-attaches now_surface to the player without preparing again; iMediaPlayer must not
        // have been released, as this call reads it directly.
        iMediaPlayer.setSurface(now_surface);
    }

    /**
     * Creates the player first so initLoadingView and the listeners can use it, inflates the item
     * layout into this FrameLayout, caches every child view, and fills them only when a bean was
     * given to the constructor.
     */
    private void init(Context context) {
        iMediaPlayer = new IjkMediaPlayer();
        this.context = context;
        me_id = SPUtils.getInstance().getString("me_id");
        // Inflated without a parent, so the root's own layout_ attributes are not applied; addView
        // then gives it FrameLayout's default match_parent size.
        View view = LayoutInflater.from(context).inflate(R.layout.item_player, null);
        addView(view);

        // The lookups run after addView because findViewById searches this view's children.
        player_texture = findViewById(R.id.player_texture);
        video_back = findViewById(R.id.video_back);
        video_relative = findViewById(R.id.video_relative);
        loadingLineView = findViewById(R.id.loadingLineView);
        love_layout = findViewById(R.id.love_layout);
        player_info_linear = findViewById(R.id.player_info_linear);
        player_title_linear = findViewById(R.id.player_title_linear);
        control_video = findViewById(R.id.control_video);
        control_interactive = findViewById(R.id.control_interactive);
        player_image_start = findViewById(R.id.player_image_start);
        player_text_time = findViewById(R.id.player_text_time);
        player_is_like = findViewById(R.id.player_is_like);
        player_like_count = findViewById(R.id.player_like_count);
        player_is_collect = findViewById(R.id.player_is_collect);
        player_collect_count = findViewById(R.id.player_collect_count);
        player_comment = findViewById(R.id.player_comment);
        player_comment_count = findViewById(R.id.player_comment_count);
        player_text_details = findViewById(R.id.player_text_details);
        player_head = findViewById(R.id.player_head);
        user_name = findViewById(R.id.user_name);
        player_care_for = findViewById(R.id.player_care_for);
        player_chat = findViewById(R.id.player_chat);
        player_text_content = findViewById(R.id.player_text_content);
        player_look_compilations = findViewById(R.id.player_look_compilations);
        player_share_video = findViewById(R.id.player_share_video);
        player_small_class = findViewById(R.id.player_small_class);
        player_start_icon = findViewById(R.id.player_start_icon);
        video_full_screen = findViewById(R.id.video_full_screen);

        if (playerBean != null) {
            setData(context);
        }
    }

    /**
     * Shares the player, the loading line and the time label with the given handler; all three
     * exist once the constructor has returned.
     */
    public void initLoadingView(VideoHandler mHandler){
        mHandler.setiMediaPlayer(iMediaPlayer);
        mHandler.setLoadingLineView(loadingLineView);
        mHandler.setTextView(player_text_time);
    }

    /**
     * Runs once from init. It loads the cover, sizes the video box, registers the texture callback
     * that wires up the player, then fills the overlay and attaches the listeners. The bean's type
     * string steers it: "1", "3" and "4" each change which controls appear.
     */
    private void setData(final Context context) {

        // Both callbacks return false, so Glide still applies the loaded cover, or its failure
        // handling, to video_back.
        Glide.with(context).load(playerBean.getCoverUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(video_back);
        // Starts with the pause icon; the click handler on it swaps icons to match isPlaying().
        player_image_start.setImageResource(R.mipmap.ic_player_pause);

        //设置视频宽高
        try {
            // Both sizes are parsed before anything is assigned, so a null or non-numeric value
            // jumps to the catch with video_w, video_h, the layout and isNeedRotate untouched.
            int w = Integer.parseInt(playerBean.getVideo_w());
            int h = Integer.parseInt(playerBean.getVideo_h());
            video_w = w;
            video_h = h;
            MyLog.i("dddd", "video_w : " + video_w + "  video_h : " + video_h);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_relative.getLayoutParams();
            // Landscape: full width, height scaled by screen width over video width. Example: a
            // 1920x1080 video on a 1080-wide screen gives 1080 * (1080 / 1920) = 607.5, stored as
            // 607. Only this branch sets isNeedRotate, which autoRotaion checks.
            if (w > h) {
                int now_h = (int) (h * ((float) MyUtils.getScreenWidth(context) / (float) w));
                layoutParams.height = now_h;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                video_relative.setScaleX(1);
                isNeedRotate = true;
            } else {
                // Portrait or square: full height, width set to the raw video width in pixels,
                // then stretched horizontally by screen height over video height. Example:
                // 720x1280 on a 1080x2340 screen gives scaleX = 2340 / 1280 = 1.828, drawing about
                // 1316 px wide.
                float scaleX = (float) MyUtils.getScreenHeight(context) / (float) h;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = w;

                // Videos taller than the screen: if also wider, the factor is multiplied by width
                // over screen width, e.g. 1440x2560 on 1080x2340 gives 0.914 * 1440 / 1080 =
                // 1.219; if not wider, no stretch is applied.
                if(h > MyUtils.getScreenHeight(context)){
                    if(w > MyUtils.getScreenWidth(context)){
                        scaleX = scaleX * w / MyUtils.getScreenWidth(context);
                    } else {
                        scaleX = 1;
                    }
                }

                video_relative.setScaleX(scaleX);
                isNeedRotate = false;
            }
            // Centring keeps the box in the middle; setScaleX scales about the view's pivot, which
            // defaults to its centre, so the stretch grows evenly to both sides.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            video_relative.setLayoutParams(layoutParams);
        } catch (Exception e) {
            // Also catches a failed cast of the layout params; the box then keeps its layout
            // sizes.
            MyLog.i("dddd", "宽高 转换异常 " + playerBean.getTag());
        }


        //设置视频播放
        player_texture.setOnSurfaceTextureInitListener(new VideoView.OnSurfaceTextureInitListener() {
            @Override
            public void OnSurfaceTextureInit(SurfaceTexture surfaceTexture) {
                // Runs each time the texture view reports a SurfaceTexture. Options and data
                // source are set before prepareAsync, and the new surface reaches the player
                // before the old one is released, so the player never holds a released surface.
                initMediaPlayer();
                setDataSource(iMediaPlayer, playerBean.getUrl());
                Surface old_surface = now_surface;
                now_surface = new Surface(surfaceTexture);
                iMediaPlayer.setSurface(now_surface);
                if (old_surface != null) {
                    old_surface.release();
                }
                // Looping is on, so reaching the end restarts from 0; stopVideo's seek to 0
                // together with isStop is what halts playback.
                iMediaPlayer.setLooping(true);
                // These are the field listeners below, which share the view's flags: onPrepared
                // reads isFirst and isRealStart, onSeekComplete reads isStop.
                iMediaPlayer.setOnPreparedListener(onPreparedListener);
                iMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                iMediaPlayer.setOnInfoListener(onInfoListener);
                iMediaPlayer.setOnErrorListener(onErrorListener);
                // prepareAsync runs at most once per load until releaseVideo resets the player,
                // even if the texture is initialized again. The other steps in this callback
                // repeat on every call.
                if (!is_syn) {
                    //异步加载视频
                    iMediaPlayer.prepareAsync();
                    is_syn = true;
                }
            }
        });

        /**
         * 服务价格
         */
        if (playerBean.getType().equals("3") || playerBean.getType().equals("4")) {
            // Types "3" and "4" show a price line. An empty price or the literal text "null" shows
            // the negotiable label instead of a number; every other type hides the line.
            String price = playerBean.getPrice();
            if (!TextUtils.isEmpty(playerBean.getPrice()) && !TextUtils.equals(playerBean.getPrice(), "null")) {
                player_small_class.setText("服务价格:" + price + "￥");
            } else {
                player_small_class.setText("服务价格:面议");
            }
            player_small_class.setVisibility(VISIBLE);
        } else {
            player_small_class.setVisibility(GONE);
        }


        /**
         *点击事件
         */
        //是否显示模板详情
        if (TextUtils.isEmpty(playerBean.getTemplateId())){
            // Template details show when the bean has a template id; type "3" shows them even
            // without one, and the click handler then opens the details screen with empty template
            // data.
            player_text_details.setVisibility(GONE);
        }else {
            player_text_details.setVisibility(VISIBLE);
        }
        if (playerBean.getType().equals("3")) {
            player_text_details.setVisibility(View.VISIBLE);
        }
        player_text_details.setOnClickListener(new TemplateDetailsClickListener(context));

        // Only type "1" consults is_sb_show, choosing between the seek controls and the info
        // overlay; the loading line's circle and seeking are switched on only together with the
        // seek controls. Other types get the info overlay.
        if (playerBean.getType().equals("1")) {
            if(is_sb_show){
                player_title_linear.setVisibility(View.GONE);
                player_info_linear.setVisibility(GONE);
                control_interactive.setVisibility(GONE);
                control_video.setVisibility(VISIBLE);
                loadingLineView.setShowCircle(true);
                loadingLineView.setSeek(true);
            } else {
                player_title_linear.setVisibility(View.VISIBLE);
                player_info_linear.setVisibility(VISIBLE);
                control_interactive.setVisibility(VISIBLE);
                control_video.setVisibility(GONE);
                loadingLineView.setShowCircle(false);
                loadingLineView.setSeek(false);
            }
        } else {
            player_title_linear.setVisibility(View.VISIBLE);
            player_info_linear.setVisibility(VISIBLE);
            control_interactive.setVisibility(VISIBLE);
            control_video.setVisibility(GONE);
            loadingLineView.setShowCircle(false);
            loadingLineView.setSeek(false);
        }

        // Hides follow and chat on the viewer's own items; TextUtils.equals is also true when both
        // ids are null.
        if (TextUtils.equals(me_id, playerBean.getTowerId())) {
            player_care_for.setVisibility(GONE);
            player_chat.setVisibility(GONE);
        } else {
            player_care_for.setVisibility(VISIBLE);
            player_chat.setVisibility(VISIBLE);
        }

        // An empty click listener still marks love_layout clickable; the tap handling itself is in
        // PlayerLoveTouchListener.
        love_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        love_layout.setOnTouchListener(new PlayerLoveTouchListener());

        //开始和暂停
        player_image_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's live state rather than on a flag, and shows the large
                // start icon only while paused.
                if (iMediaPlayer.isPlaying()) {
                    iMediaPlayer.pause();
                    player_start_icon.setVisibility(View.VISIBLE);
                    player_image_start.setImageResource(R.mipmap.ic_player_start);
                } else {
                    iMediaPlayer.start();
                    player_start_icon.setVisibility(View.GONE);
                    player_image_start.setImageResource(R.mipmap.ic_player_pause);
                }
            }
        });


        //拖动进度条
        loadingLineView.setListener(new LoadingLineView.OnTouchSeekBarListener() {
            @Override
            public void seekTo(double process) {
                // process is a fraction of the clip; the target in milliseconds is process times
                // the duration, e.g. 0.25 of a 40000 ms clip seeks to 10000 ms.
                iMediaPlayer.seekTo((long) (process * iMediaPlayer.getDuration()));
            }
        });

        //点赞
        player_like_count.setText(MyUtils.stringToDouble(playerBean.getZan_count()) + "");
        // Counts go through MyUtils.stringToDouble before display; the icon reflects the bean's
        // current like flag.
        if (playerBean.isIs_zan()) {
            player_is_like.setImageResource(R.mipmap.player_like);
        } else {
            player_is_like.setImageResource(R.mipmap.player_unlike);
        }
        // One listener object serves both icon and count, so a tap on either toggles the same bean
        // state.
        PlayerLikeClickListener mPlayerLikeClickListener = new PlayerLikeClickListener();
        player_is_like.setOnClickListener(mPlayerLikeClickListener);
        player_like_count.setOnClickListener(mPlayerLikeClickListener);

        //收藏
        player_collect_count.setText(MyUtils.stringToDouble(playerBean.getSc_count()) + "");
        if (playerBean.isIs_sc()) {
            player_is_collect.setImageResource(R.mipmap.player_collect);
        } else {
            player_is_collect.setImageResource(R.mipmap.player_uncollect);
        }
        // Collect follows the like pattern: initial icon from the bean and one shared toggle
        // listener for icon and count.
        PlayerCollectClickListener mPlayerCollectClickListener = new PlayerCollectClickListener();
        player_is_collect.setOnClickListener(mPlayerCollectClickListener);
        player_collect_count.setOnClickListener(mPlayerCollectClickListener);

        //评论
        PlayerCommentClickListener playerCommentClickListener = new PlayerCommentClickListener(context);
        // The shown count is also handed to CommentDialog on click, together with this TextView.
        player_comment_count.setText(MyUtils.stringToDouble(playerBean.getComment_count()) + "");
        player_comment_count.setOnClickListener(playerCommentClickListener);
        player_comment.setOnClickListener(playerCommentClickListener);

        //进入用户界面
        OnClickListener mOnUserInfoClickListener = new OnClickListener() {
            // Avatar and name open the author's profile only after a network fetch, through
            // getUserinfo.
            @Override
            public void onClick(View v) {
                getUserinfo(playerBean.getTowerId());
            }
        };

        //头像和用户名
        GlideApp.with(context).load(playerBean.getHead_url()).error(R.mipmap.ic_towerx).into(player_head);
        user_name.setText(playerBean.getName());
        player_head.setOnClickListener(mOnUserInfoClickListener);
        user_name.setOnClickListener(mOnUserInfoClickListener);

        //解析话题和@
        String vidoe_introduce = playerBean.getVidoe_introduce();
        // The text is the introduction followed, with no separators, by each topic as "#name",
        // each mentioned user as "@name" and the place as "#place"; spans are set only after every
        // part is appended.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(vidoe_introduce)) {
            spannableString.append(vidoe_introduce);
        }
        try {
            ArrayList<SpanBean> arrayList = new ArrayList<>();
            // If topics or abouts is not valid JSON array text, the catch below skips all later
            // parts and every span, but text already appended stays and is still shown.
            JSONArray jsonArray = new JSONArray(playerBean.getTopics());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String topic_name = "#" + jsonObject.optString("name");
                String topicId = jsonObject.optString("id");
                SpanBean mSpanBean = new SpanBean();
                mSpanBean.name = topic_name;
                mSpanBean.id = topicId;
                mSpanBean.type = 1;
                arrayList.add(mSpanBean);
                spannableString.append(topic_name);
            }
            JSONArray jsonArray1 = new JSONArray(playerBean.getAbouts());
            for (int j = 0; j < jsonArray1.length(); j++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                String topic_name = "@" + jsonObject.optString("name");
                String topicId = jsonObject.optString("id");
                SpanBean mSpanBean = new SpanBean();
                mSpanBean.name = topic_name;
                mSpanBean.id = topicId;
                mSpanBean.type = 2;
                arrayList.add(mSpanBean);
                spannableString.append(topic_name);
            }

            if (playerBean.getAddress() != null) {
                // The address is split on commas as longitude, latitude, name; e.g.
                // "120.1,30.2,Park" gives the span "#Park" with ln 120.1 and la 30.2. With fewer
                // than three parts no place is shown.
                String[] str_address = playerBean.getAddress().split(",");
                if (str_address.length >= 3) {
                    SpanBean mSpanBean = new SpanBean();
                    mSpanBean.name = "#" + str_address[2];
                    mSpanBean.ln = str_address[0];
                    mSpanBean.la = str_address[1];
                    mSpanBean.type = 3;
                    arrayList.add(mSpanBean);
                    spannableString.append(mSpanBean.name);
                }
            }

            // Example: introduction "hi #a" (5 chars) with topic "a": the topic is appended at 5,
            // and starting the search at 5 finds it there rather than inside the introduction at
            // 3.
            int searchFrom = TextUtils.isEmpty(vidoe_introduce) ? 0 : vidoe_introduce.length();
            for (SpanBean spanBean : arrayList) {
                // Each name is searched for from the end of the previous one, past the
                // introduction, so its colour and click land where it was appended.
                int index = spannableString.toString().indexOf(spanBean.name, searchFrom);
                // Moving past each match also keeps identical names, such as a topic listed twice,
                // on separate occurrences.
                searchFrom = index + spanBean.name.length();
                // Colour and click cover the same range; EXCLUSIVE_INCLUSIVE would stretch a span
                // over text inserted at its end, though nothing is inserted after this point.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new TopicSpanClickListener(spanBean, context), index, index + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the topic,
        // mention and place spans would not react.
        player_text_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Whitespace-only content hides the text view instead of setting empty text.
        if (TextUtils.isEmpty(spannableString.toString().trim())) {
            player_text_content.setVisibility(View.GONE);
        } else {
            player_text_content.setText(spannableString);
        }


        //关注
        if (playerBean.isIsfollow()) {
            // Button style and label mirror the bean's follow flag; PlayerFollowClickListener
            // flips both.
            player_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
            player_care_for.setText("已关注");
        } else {
            player_care_for.setBackgroundResource(R.drawable.user_care_shape);
            player_care_for.setText("关注");
        }
        player_care_for.setOnClickListener(new PlayerFollowClickListener());
        video_full_screen.setOnClickListener(new PlayerFullScreenClickListener(context));
        player_chat.setOnClickListener(new PlayerChatClickListener(context));

        if (TextUtils.isEmpty(playerBean.getMusterId())) {
            // Without a collection id the entry is hidden, though its listener is still attached
            // below.
            player_look_compilations.setVisibility(View.GONE);
        }
        player_look_compilations.setOnClickListener(new PlayerCompilationsClickListener(context));
        player_share_video.setOnClickListener(new PlayerShareClickListener(context));
    }

    //获取用户个人信息
    final void getUserinfo(String towerId) {
        // Fetches the user with the given id and passes the raw response string to
        // UserInfoActivity as "user_info". Shared by avatar, name and "@" spans.
        TowerHttpUtils.Get("/center/otherUser").addParams("id", towerId).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String response) {
                MyLog.i("dddd", "/center/otherUser : " + response);
                Intent mIntent = new Intent(context, UserInfoActivity.class);
                mIntent.putExtra("user_info", response);
                context.startActivity(mIntent);
            }
        });
    }

    /**
     * Fetches the template by id, parses it with fastjson into TemplateBean and opens the details
     * screen in viewing mode, with the content id as "id".
     */
    final void getTemplateInfo(String template_id , String contentId){
        MyLog.i("dddd", "点击查询详情");
        TowerHttpUtils.Get("/template/" + template_id).build().execute(new TowerStringCallback() {
            @Override
            public void parse(String templateInfo) {
                MyLog.i("dddd", "template : " + templateInfo);
                TemplateBean templateBean = JSON.parseObject(templateInfo, TemplateBean.class);
                Intent intent = new Intent(context, TemplateDetailsActivity.class);
                intent.putExtra("template_data", templateBean);
                intent.putExtra("is_look", true);
                intent.putExtra("id", contentId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Offers two map apps for a place; parameters arrive as (la, ln). Item 0 opens a geocoder URI
     * with location=la,ln; item 1 opens a route URI with empty start coordinates and the place as
     * destination (dlat=la, dlon=ln). Each first checks that its package is installed, otherwise
     * shows a toast. Every branch returns true. The context must be a FragmentActivity for the
     * dialog's fragment manager.
     */
    final void showDialog(String la, final String ln) {
        String[] items = new String[]{"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = Color.CYAN;
                    }
                }).setItems(items, (parent, view, position, id) -> {
                    if (position == 0) {
                        if (MyUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=" + la + "," + ln));
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showToast("您还没有安装百度地图");
                            return true;
                        }
                    } else if (position == 1) {
                        if (MyUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName" + "&slat=" + "&slon=" + "&sname=我的位置" + "&dlat=" + la + "&dlon=" + ln + "&dname=目的地" + "&dev=0" + "&t=2"));
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showToast("您还没有安装高德地图");
                            return true;
                        }
                    }
                    return true;
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                        params.textColor = Color.BLUE;
                    }
                })
                .setNegative("取消", null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        //取消按钮字体颜色
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Beyond super, detaching calls only releaseVideo, so the native player and surface survive;
     * release() is what frees them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVideo();
    }

    /**
     * Wraps the URL in ijkplayer's ijkio cache protocol and points the cache data and map files at
     * MyUtils.cachePath, named by the MD5 of the wrapped URL, so one URL reuses the same .v and .i
     * files across loads. Any exception is printed and swallowed.
     */
    private void setDataSource(IMediaPlayer mIMediaPlayer, String url) {
        MyLog.i("dddd", "url : " + url);
        try {
            String cache_url = "ijkio:cache:ffio:" + url;
            ((IjkMediaPlayer) mIMediaPlayer).setDataSource(cache_url);

            MyUtils.checkCechePath();
            // The hash covers the prefixed URL, so changing the prefix changes every cache file
            // name.
            String md5_url = MyUtils.MD5(cache_url);
            String cache_v = MyUtils.cachePath + md5_url + ".v";
            String cache_i = MyUtils.cachePath + md5_url + ".i";

            ((IjkMediaPlayer) mIMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_file_path", cache_v);
            ((IjkMediaPlayer) mIMediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "cache_map_path", cache_i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Player options take effect at the next prepare, so this must run before prepareAsync; the
     * texture callback calls it on every init. start-on-prepared 0 leaves the decision to start
     * with onPrepared.
     */
    private void initMediaPlayer() {

        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);//overlay-format:fcc-i420，fcc-rv32,fcc-yv12；
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);//framedrop:1(启用跳帧) ;加快直播,如果视频播放有问题请设置值为0
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);//start-on-prepared:0（当准备后不自动播放）
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);//http-detect-range-support:0（不使用http的range特性）,1（使用）;设为0可以避免发送多余的http请求
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);//skip_loop_filter:48(所有帧跳过环路滤波)
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);//analyzemaxduration:100（查找流的最大时长）（microseconds为单位）
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);//probesize:10240（查找流的最大字节数）（bytes为单位）
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);//flush_packets:1（尽快读取流且写入文件中）;设为1可以减少延迟
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);//packet-buffering:0（关闭缓冲）
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);//analyzeduration:1（自定义查找流信息时间）
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L);//enable-accurate-seek:1(开启精确seek)
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1L);
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1L);
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1L);
        // The whitelist includes ijkio, which the cache-prefixed URL from setDataSource uses.
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "ijkio,rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto");
        //safe:0 不限制文件路径
        iMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0L);
    }

    /**
     * 准备完成
     */
    IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {

        // Starts playback here in two cases: the view is marked first, or an earlier startVideo
        // found the player not playing (isRealStart false). Otherwise the prepared player waits
        // for startVideo, which then sees isPrepare true and stops the loading line.
        @Override
        public void onPrepared(IMediaPlayer mp) {
            MyLog.i("dddd", "准备完成");
            if (isFirst) {
                mp.start();
                loadingLineView.stopLoading();
            }
            if (!isRealStart) {
                mp.start();
                loadingLineView.stopLoading();
            }
            isPrepare = true;
        }
    };

    IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Pauses only while isStop is set, i.e. after stopVideo; seeks made after startVideo,
            // such as from the seek bar, leave playback running.
            if (isStop) {
                mp.pause();
            }
        }
    };

    IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Shows the same not-found toast for every error code and returns false.
            ToastUtils.showToast("该视频不存在");
            return false;
        }
    };

    IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return false;
        }
    };

    public int getDirection() {
        return direction;
    }

    //自动发生旋转
    public void autoRotaion(float videoOrientation) {

        // Opens the full-screen player only for landscape items, as decided in setData. The same
        // player instance goes through MediaPlayerTool and the request code comes from
        // VideoActivity, so the context must be an Activity.
        if (isNeedRotate) {
            MyLog.i("dddd", "进入到旋转");
            Intent mIntent = new Intent(context, TowerVideoPlayerActivity.class);
            MediaPlayerTool.getInstance().setiMediaPlayer(iMediaPlayer);
            mIntent.putExtra("video_w", playerBean.getVideo_w());
            mIntent.putExtra("video_h", playerBean.getVideo_h());
            ((Activity) context).startActivityForResult(mIntent, VideoActivity.VIDEO_FULL_CODE);
        } else {
            MyLog.i("dddd", "不具备旋转条件");
        }
    }

    class SpanBean {
        /**
         * Data for one description span: type 1 is a topic (id), 2 a mentioned user (id), 3 a
         * place (ln, la); name is the shown text with its leading # or @.
         */
        public int type;
        public String id;
        public String name;
        public String ln, la;

    }

    abstract class PlyaerClickableSpan extends ClickableSpan {
        /**
         * The SpanBean that TopicSpanClickListener.onClick dispatches on.
         */
        public SpanBean spanBean;

        public PlyaerClickableSpan(SpanBean mSpanBean) {
            this.spanBean = mSpanBean;
        }
    }

    /**
     * 点赞事件监听
     */
    class PlayerLoveTouchListener extends LoveLayout.OnTouchListener {
        @Override
        public void onDoubleClike() {
            // Double tap can only like, never unlike: it returns early for fast repeats, for
            // signed-out users (opening login) and when already liked. The request is sent and
            // icon, label and bean count change at once, without waiting for the response.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            MyLog.i("dddd", "双击点赞");
            if (playerBean.isIs_zan()) {
                return;
            }
            //点赞请求
            TowerHttpTools.contentLike(playerBean.getContent_id());
            player_is_like.setImageResource(R.mipmap.player_like);
            playerBean.setIs_zan(true);
            // stringToDouble's result is numeric (the unlike path subtracts from it), so 1 is
            // added before "" turns the sum into text; storing the new count back in the bean
            // keeps later toggles in step.
            player_like_count.setText(MyUtils.stringToDouble(playerBean.getZan_count()) + 1 + "");
            playerBean.setZan_count((MyUtils.stringToDouble(playerBean.getZan_count()) + 1) + "");
        }

        @Override
        public void onSingeleClike() {
            // A single tap while playing flips each overlay part relative to its current state and
            // flips is_sb_show with them; while not playing it resumes and hides the start icon.
            MyLog.i("dddd", "单击事件");
            if(iMediaPlayer.isPlaying()){
                if(is_sb_show){
                    is_sb_show = false;
                } else {
                    is_sb_show = true;
                }
                player_title_linear.setVisibility(player_title_linear.getVisibility() == VISIBLE ? GONE : VISIBLE);
                player_info_linear.setVisibility(player_info_linear.getVisibility() == VISIBLE ? GONE : VISIBLE);
                control_interactive.setVisibility(control_interactive.getVisibility() == VISIBLE ? GONE : VISIBLE);
                control_video.setVisibility(control_video.getVisibility() == VISIBLE ? GONE : VISIBLE);
                loadingLineView.setShowCircle(!loadingLineView.isShowCircle());
                loadingLineView.setSeek(!loadingLineView.isSeek());
            } else {
                iMediaPlayer.start();
                player_start_icon.setVisibility(View.GONE);
                player_image_start.setImageResource(R.mipmap.ic_player_pause);
            }
        }
    }

    /**
     * 视频点赞按钮点击事件
     */
    class PlayerLikeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles the like after the same guards as the double tap; both branches change icon,
            // label and bean count before the request result is known.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            if (playerBean.isIs_zan()) {
                //取消点赞
                TowerHttpTools.contentCancelLike(playerBean.getContent_id());
                player_is_like.setImageResource(R.mipmap.player_unlike);
                playerBean.setIs_zan(false);
                player_like_count.setText(MyUtils.stringToDouble(playerBean.getZan_count()) - 1 + "");
                playerBean.setZan_count((MyUtils.stringToDouble(playerBean.getZan_count()) - 1) + "");
            } else {
                //点赞请求
                TowerHttpTools.contentLike(playerBean.getContent_id());
                player_is_like.setImageResource(R.mipmap.player_like);
                playerBean.setIs_zan(true);
                player_like_count.setText(MyUtils.stringToDouble(playerBean.getZan_count()) + 1 + "");
                playerBean.setZan_count((MyUtils.stringToDouble(playerBean.getZan_count()) + 1) + "");

            }
        }
    }


    /**
     * 收藏按钮事件监听
     */
    class PlayerCollectClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Mirrors the like toggle for collect, using the collect flag and count.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }


            if (playerBean.isIs_sc()) {
                //取消收藏
                TowerHttpTools.contentCancelCollect(playerBean.getContent_id());
                player_is_collect.setImageResource(R.mipmap.player_uncollect);
                playerBean.setIs_sc(false);
                player_collect_count.setText(MyUtils.stringToDouble(playerBean.getSc_count()) - 1 + "");
                playerBean.setSc_count((MyUtils.stringToDouble(playerBean.getSc_count()) - 1) + "");
            } else {
                //收藏请求
                TowerHttpTools.contentCollect(playerBean.getContent_id());
                player_is_collect.setImageResource(R.mipmap.player_collect);
                playerBean.setIs_sc(true);
                player_collect_count.setText(MyUtils.stringToDouble(playerBean.getSc_count()) + 1 + "");
                playerBean.setSc_count((MyUtils.stringToDouble(playerBean.getSc_count()) + 1) + "");
            }
        }
    }

    /**
     * 评论点击事件
     */
    class PlayerCommentClickListener implements OnClickListener {
        Context context;

        public PlayerCommentClickListener(Context mContext) {
            this.context = mContext;
        }

        @Override
        public void onClick(View v) {
            // Opens the comment dialog for this content with the current count and the count
            // TextView; the context must be a FragmentActivity.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            CommentDialog mCommentDialog = new CommentDialog();
            mCommentDialog.setSubjectId(playerBean.getContent_id());
            mCommentDialog.setComment_count(MyUtils.stringToDouble(playerBean.getComment_count()));
            mCommentDialog.setType(1);
            mCommentDialog.setNow_text(player_comment_count);
            mCommentDialog.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), "CommentFragment");
        }
    }

    /**
     * 话题点击事件监听
     */
    class TopicSpanClickListener extends PlyaerClickableSpan {

        Context context;

        @Override
        public void onClick(View widget) {
            // Dispatches on the span type: topics open the topic video list, mentions fetch and
            // open the user profile, places offer the map-app dialog.
            if (MyUtils.isFastDoubleClick()) {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            if (this.spanBean.type == 1) {
                Intent mIntent = new Intent(context, TopicVideoActivity.class);
                mIntent.putExtra("topicId", spanBean.id);
                mIntent.putExtra("topic_name", spanBean.name);
                context.startActivity(mIntent);
            } else if (this.spanBean.type == 2) {
                getUserinfo(spanBean.id);
            } else if (this.spanBean.type == 3) {
                showDialog(spanBean.la, spanBean.ln);
            }
        }

        public TopicSpanClickListener(SpanBean mSpanBean, Context context) {
            super(mSpanBean);
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super skips ClickableSpan's default link colour and
            // underline, so the theme-colour span decides the look and no underline is drawn.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 关注点击事件监听
     */
    class PlayerFollowClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {

            // Follow toggle with the same guards; style and label switch at once and the bean flag
            // follows.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            if (playerBean.isIsfollow()) {
                TowerHttpTools.userCancelFollow(playerBean.getTowerId());
                player_care_for.setBackgroundResource(R.drawable.user_care_shape);
                player_care_for.setText("关注");
                playerBean.setIsfollow(false);
            } else {
                //关注事件
                TowerHttpTools.userFollow(playerBean.getTowerId());
                player_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
                player_care_for.setText("已关注");
                playerBean.setIsfollow(true);
            }
        }
    }

    /**
     * 全屏点击事件监听
     */
    class PlayerFullScreenClickListener implements OnClickListener {

        Context context;

        @Override
        public void onClick(View v) {

            // Same hand-off as autoRotaion but with no landscape check: the player goes to
            // MediaPlayerTool and the full-screen activity is started for result with the source
            // size.
            if (MyUtils.isFastDoubleClick()) {
                MyLog.i("dddd", "点击拦截");
                return;
            }

            Intent mIntent = new Intent(context, TowerVideoPlayerActivity.class);
            MediaPlayerTool.getInstance().setiMediaPlayer(iMediaPlayer);
            mIntent.putExtra("video_w", playerBean.getVideo_w());
            mIntent.putExtra("video_h", playerBean.getVideo_h());
            ((Activity) context).startActivityForResult(mIntent, VideoActivity.VIDEO_FULL_CODE);
        }

        public PlayerFullScreenClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * 聊天点击事件监听
     */
    class PlayerChatClickListener implements OnClickListener {
        Context context;

        @Override
        public void onClick(View v) {
            // Opens chat with the author after the fast-click and sign-in guards.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            //聊天按钮事件
            IMUtils.ToSmsActivity(context, playerBean.getTowerId(), playerBean.getName());
        }

        public PlayerChatClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * 查看合辑点击事件
     */
    class PlayerCompilationsClickListener implements OnClickListener {
        Context context;

        @Override
        public void onClick(View v) {
            // Opens the collection screen with musterId and the item type; no sign-in check is
            // made here.
            if (MyUtils.isFastDoubleClick()) {
                MyLog.i("dddd", "点击拦截");
                return;
            }
            Intent mIntent = new Intent(context, CompilationsInfoActivity.class);
            mIntent.putExtra("musterId", playerBean.getMusterId());
            mIntent.putExtra("type", playerBean.getType());
            MyLog.i("dddd", "musterId : " + playerBean.getMusterId());
            context.startActivity(mIntent);
        }

        public PlayerCompilationsClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * 分享点击事件监听
     */
    class PlayerShareClickListener implements OnClickListener {

        Context context;

        @Override
        public void onClick(View v) {
            // Builds the dialog per item: delete is hidden unless the viewer is the author, type
            // "3" adds the share-code entry, and type "4" adds confirm-complete only for the
            // author. The signed-in id is read again here rather than from the field.
            if (MyUtils.isFastDoubleClick()) {
                return;
            }

            if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                MyApplication.getInstance().startLoginActivity();
                return;
            }

            SharedDialog mSharedDialog = new SharedDialog(context);
            String me_id = SPUtils.getInstance().getString("me_id");
            if (!TextUtils.equals(me_id, playerBean.getTowerId())){
                mSharedDialog.dismissDelete();
            }
            if(playerBean.getType().equals("3")){
                mSharedDialog.showContentShare();
                mSharedDialog.setOnShareCodeListener(new ShareCodeListener());
            }
            if (playerBean.getType().equals("4")){
                if(TextUtils.equals(me_id,playerBean.getTowerId())){
                    mSharedDialog.showConfirmNeed();
                    mSharedDialog.setOnShareConfirmNeedListener(new ShareConfirmNeedListener());
                }
            }
            mSharedDialog.setOnSharDialogDeleteListener(new ShareDeleteListener());
            mSharedDialog.setOnShardDialogListener(new ShareDialogListener());
            mSharedDialog.setOnShareWeiXinFriendListener(new ShareWeiXinFriendListener());
            mSharedDialog.setOnShareWeiXinTimeLineListener(new ShareWeiXinTimeLineListener());
            mSharedDialog.setOnShareQQListener(new ShareQQListener());
            mSharedDialog.setOnShareQzoneListener(new ShareQzoneListener());
            mSharedDialog.show();
        }

        //QQ空间分享
        class ShareQzoneListener implements SharedDialog.OnShareQzoneListener {

            @Override
            public void OnShareQzone() {
                // Each share target passes the video URL and the introduction text.
                ShareUtils.shareUrlToQzone((Activity) context, playerBean.getUrl(), playerBean.getVidoe_introduce());
            }
        }

        //QQ分享
        class ShareQQListener implements SharedDialog.OnShareQQListener {

            @Override
            public void OnShareQQ() {
                ShareUtils.shareUrlToQQ((Activity)context, playerBean.getUrl(), playerBean.getVidoe_introduce());
            }
        }

        //微信朋友圈
        class ShareWeiXinTimeLineListener implements SharedDialog.OnShareWeiXinTimeLineListener {

            @Override
            public void OnShareWeiXinTimeLine() {
                WXEntryActivity.shareVideoMoment(playerBean.getUrl() , playerBean.getVidoe_introduce());
            }
        }

        //微信好友
        class ShareWeiXinFriendListener implements SharedDialog.OnShareWeiXinFriendListener {

            @Override
            public void OnShareWeiXinFriend() {
                WXEntryActivity.shareVideoFriend(playerBean.getUrl(), playerBean.getVidoe_introduce());
            }
        }

        //分享事件接口
        class ShareDialogListener implements SharedDialog.OnShardDialogListener {
            /**
             * Starts an Aria download of the video URL itself, not of a picture.
             */
            @Override
            public void OnCreatePicture() {
                // Saved as downloadPath/<now>.mp4, as the player's save names it.
                Aria.download(context).load(playerBean.getUrl())
                        .setFilePath(MyUtils.downloadPath + "/" + System.currentTimeMillis() + ".mp4")
                        .create();
            }

            @Override
            public void OnCopyLink() {
                // Copies the video URL to the clipboard.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", playerBean.getUrl()));
                ToastUtils.showToast("已复制到剪切板");
            }

            @Override
            public void OnPullBlock() {
                // Blacklists the author with type "1" and toasts once the server answers.
                TowerHttpUtils.Post("/user/addBlacklist").addParams("aimId", playerBean.getTowerId()).addParams("type", "1").build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/user/addBlacklist : " + response);
                        ToastUtils.showToast("拉黑成功");
                    }
                });
            }

            @Override
            public void OnContentInform() {
                // Asks for a reason and reports the content with type "1" and that text.
                new TowerInputDialog(context, "举报理由").show(new TowerInputDialog.OnTowerInputDialogListener() {
                    @Override
                    public void onInput(String content) {
                        TowerHttpUtils.Post("/user/addReport").addParams("type", "1").addParams("aimId", playerBean.getContent_id()).addParams("content", content).build().execute(new TowerStringCallback() {
                            @Override
                            public void parse(String response) {
                                MyLog.i("dddd", "/user/addReport : " + response);
                                ToastUtils.showToast("举报成功");
                            }
                        });
                    }
                });
            }
        }

        //删除
        class ShareDeleteListener implements SharedDialog.OnSharDialogDeleteListener {

            @Override
            public void OnContentDelete() {
                // Deletes the content; on success finishes the host Activity and posts a string
                // event on the default EventBus.
                TowerHttpUtils.Delete("/content/" + playerBean.getContent_id()).build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        ((Activity)context).finish();
                        EventBus.getDefault().post("刷新UI");
                    }
                });
            }
        }

        //确认完成
        class ShareConfirmNeedListener implements SharedDialog.OnShareConfirmNeedListener {

            @Override
            public void OnShareConfirmNeed() {
                // Marks the content complete; the dialog offers this only to the author of type
                // "4" items.
                TowerHttpUtils.Post("/content/complete").addParams("id",playerBean.getContent_id()).build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/content/complete : " + response);
                        ToastUtils.showToast("确认已完成");
                    }
                });
            }
        }

        //二维码接口
        class ShareCodeListener implements SharedDialog.OnShareCodeListener {

            @Override
            public void OnSHareCode() {
                // Requests a QR code for the content and passes the raw response to
                // ShareCodeActivity as "code_url".
                TowerHttpUtils.Get("/evaluate/createQRCode").addParams("contentId",playerBean.getContent_id()).build().execute(new TowerStringCallback() {
                    @Override
                    public void parse(String response) {
                        MyLog.i("dddd", "/evaluate/createQRCode : " + response);
                        Intent mIntent = new Intent(context , ShareCodeActivity.class);
                        mIntent.putExtra("code_url",response);
                        context.startActivity(mIntent);
                    }
                });
            }
        }

        public PlayerShareClickListener(Context context) {
            this.context = context;
        }
    }

    /**
     * 查看模板详情事件
     */
    class TemplateDetailsClickListener implements OnClickListener {
        Context context;

        @Override
        public void onClick(View v) {
            if (MyUtils.isFastDoubleClick()) {
                MyLog.i("dddd", "点击拦截");
                return;
            }

            // With a template id the template is fetched first; without one, which type "3" allows
            // since it always shows the button, the details screen opens with an empty
            // template_data string and the content id.
            if(!TextUtils.isEmpty(playerBean.getTemplateId())){
                getTemplateInfo(playerBean.getTemplateId(), playerBean.getContent_id());
            }else {
                Intent intent = new Intent(context, TemplateDetailsActivity.class);
                intent.putExtra("template_data", "");
                intent.putExtra("is_look", true);
                intent.putExtra("id", playerBean.getContent_id());
                context.startActivity(intent);
            }

        }

        public TemplateDetailsClickListener(Context context) {
            this.context = context;
        }
    }

}
