/*
 * Shows a list of video items in a RecyclerView and plays them with two IjkMediaPlayer instances,
 * mediaPlayer and preparePlayer, so one can play the selected item while the other loads another
 * bound row. Each row's VideoView reports its SurfaceTexture. The routing in onBindViewHolder then
 * hands that surface to initMed or initPre on a worker thread. changePlayer later starts whichever
 * player already holds the selected position, or loads it into mediaPlayer through initPlayer. The
 * flags mark and isPlyaer together choose the active player. Play, seek, lifecycle pause and
 * resume, and full screen all act on that player. Rows also carry like, collect, follow, share,
 * comment and tagged description controls.
 */
package com.dalvanix.tower.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.arialyy.aria.core.Aria;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.dalvanix.tower.R;
import com.dalvanix.tower.activity.PlayerActivity;
import com.dalvanix.tower.activity.TemplateDetailsActivity;
import com.dalvanix.tower.activity.TowerVideoPlayerActivity;
import com.dalvanix.tower.activity.UserInfoActivity;
import com.dalvanix.tower.bean.PlayerBean;
import com.dalvanix.tower.bean.PopBean;
import com.dalvanix.tower.bean.TemplateBean;
import com.dalvanix.tower.constant.Constants;
import com.dalvanix.tower.gif.GlideApp;
import com.dalvanix.tower.handler.VideoHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.nettools.TowerStringCallback;
import com.dalvanix.tower.tools.MediaPlayerTool;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.SPUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.dalvanix.tower.widget.LoadingLineView;
import com.dalvanix.tower.widget.LoveLayout;
import com.dalvanix.tower.widget.RoundImageView;
import com.dalvanix.tower.widget.TowerTextView;
import com.dalvanix.tower.widget.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 播放器adapter
 */

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder> implements LifecycleObserver {

    /**
     * 播放器上下文
     */
    PlayerActivity context;
    /**
     * 视频对象
     */
    IMediaPlayer mediaPlayer;

    /**
     * Loading dialog created by downlaodData and returned by getDialog; nothing in this class
     * dismisses it.
     */
    private Dialog dialog;
    /**
     * 数据bean
     */
    private ArrayList<PlayerBean> playerBeans;
    /**
     * 用户id
     */
    private String me_id;
    /**
     * 播放页面 index
     */
    private int player_index = 0;

    /**
     * Counts surface textures that have become available. The first one (value 1) takes the
     * startup path in the surface listener, and every later one goes through the routing rules.
     * Past 100000 it is folded back to 100 before the increment, so it cannot overflow and never
     * returns to 1.
     */
    private int start_index = 0;
    /**
     * 当前选中的位置
     */
    private int now_index;
    /**
     * 当前的surface
     */
    private Surface med_surface;

    /**
     * Each Surface wraps the SurfaceTexture of the row its player renders into. This class owns
     * them: initMed, initPlayer and initPre release the old one before replacing it, and
     * onActivityDestroy releases both.
     */
    private Surface pre_surface;
    /**
     * 视频正在播放
     */
    boolean isPlaying = true;

    /**
     * Whether a started player is really playing. The shared onPreparedListener auto-starts a
     * prepared player only while this is false, so a player prepared in the background stays
     * paused behind the one in view. Volatile because initPlayer writes it on a worker thread.
     */
    private volatile boolean isRealPlaying;

    /**
     * Together with mark, selects the active player: when mark and isPlyaer differ, mediaPlayer is
     * active, and when they are equal, preparePlayer is. Example: mark false, isPlyaer true
     * selects mediaPlayer, which is the state after the first surface loads.
     */
    boolean isPlyaer;

    /**
     * Adapter position loaded into mediaPlayer. initPre resets it to -1 when it takes the same
     * position.
     */
    private int medIndex;

    /**
     * Adapter position loaded into preparePlayer. initMed and initPlayer reset it to -1 when they
     * take the same position. Both indexes start at 0, and changePlayer tests medIndex first.
     */
    private int preIndex;

    /**
     * Progress views of the rows each player renders into. onInfoListener and
     * onSeekCompleteListener pick the one that matches the calling player, and changePlayer hands
     * the active one to VideoHandler.
     */
    private LoadingLineView medLoadingLineView;

    private LoadingLineView preLoadingLineView;

    /**
     * Time text of each player's row. It is passed to VideoHandler alongside the progress view
     * when that player becomes active.
     */
    private TextView medTextView;

    private TextView preTextView;

    /**
     * Views whose surfaces the two players render into. In the all-stopped routing case,
     * targetVideView is compared with these by reference to choose which player reloads.
     */
    private VideoView preVideoView;

    /**
     * Set by autoRotaion while the full-screen activity uses the active player. Lifecycle pause
     * and resume skip the player while it is true, and videoRecover clears it.
     */
    boolean isPreView = false;
    private VideoView medVideoView;
    /**
     * Bean of the selected item, from which autoRotaion reads the video size it passes to full
     * screen. Set on the first load and on each changePlayer.
     */
    private PlayerBean now_playerBean;

    /**
     * Returns null until downlaodData has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Second player. It is created in the constructor, and each later initMediaPlayer call resets
     * and reuses the existing instance.
     */
    IMediaPlayer preparePlayer;
    /**
     * Flipped only by changePlayer, when a restart leaves isPlyaer false, so isPlyaer can be set
     * true without changing which player the pair selects.
     */
    boolean mark;
    /**
     * Set when initMed or initPre finds neither player playing, or when changePlayer has to load
     * the selected item from scratch. In the routing it sends surfaces arriving while
     * targetVideView is detached to the player that owns targetVideView. changePlayer clears it
     * after its switch.
     */
    private boolean isAllStop;
    /**
     * View of the player the routing treats as current. changePlayer points it at the player it
     * starts and initPlayer at the freshly loaded row. initMed and initPre point it at the other
     * player's view when neither plays. It must be non-null before a second surface arrives,
     * because the routing calls isDetached on it.
     */
    private VideoView targetVideView;

    /**
     * 视频适配器
     *
     * @param context
     * @param playerBeans
     */
    public PlayerAdapter(Context context, ArrayList<PlayerBean> playerBeans) {
        // The cast requires the context to be a PlayerActivity. The adapter calls its getData,
        // setTouch, openVideoPopupwindow and getSupportFragmentManager.
        this.context = (PlayerActivity) context;
        // The list is kept by reference, so getItemCount and binding always read its current
        // contents.
        this.playerBeans = playerBeans;
        Aria.download(context).register();
        me_id = SPUtils.getInstance().getString("me_id");
        // Both player fields are still null here, so initMediaPlayer creates a new IjkMediaPlayer
        // for each; later calls reset and reuse these instances.
        mediaPlayer = initMediaPlayer((IjkMediaPlayer) mediaPlayer);
        preparePlayer = initMediaPlayer((IjkMediaPlayer) preparePlayer);
        // A Timer thread posts message 0 to VideoHandler every 10 ms, starting at once, until
        // onActivityDestroy cancels it. changePlayer and the first prepared callback give the
        // handler the active player, progress view and time text through its setters.
        mUpdateProgressTimer = new Timer();
        videoHandler = new VideoHandler(this.context);
        timerTask = new TimerTask() {
            public void run() {
                videoHandler.sendEmptyMessage(0);
            }
        };
        mUpdateProgressTimer.schedule(timerTask, 0, 10);
    }


    /**
     * Ratios used by startAimation: scaleY is screen height over screen width, and scaleX is video
     * width over video height. Example: a 1080x1920 screen and a 1280x720 video give 1.78 for
     * both.
     */
    private float scaleY;
    private float scaleX;
    private RelativeLayout now_video_relative;

    /**
     * Type of the last share sheet opened from a row: 0 for an ordinary video, 1 when the row is
     * in small-video mode. Read back through getShare_type.
     */
    int share_type;

    public int getShare_type() {
        return share_type;
    }

    @Override
    public int getItemCount() {
        return playerBeans.size();
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        return new PlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_player, parent, false));
    }

    /**
     * True when the item last measured by onBindViewHolder or changePlayer is wider than tall;
     * autoRotaion opens full screen only while it is set. now_video_relative follows the same rule
     * and is null for portrait or square items.
     */
    private boolean isNeedRotate;
    private TimerTask timerTask;
    /**
     * The timer, its task and the handler drive the progress display. onActivityDestroy cancels
     * and nulls them in that order.
     */
    private Timer mUpdateProgressTimer;
    private VideoHandler videoHandler;

    @Override
    public void onBindViewHolder(PlayerViewHolder playerViewHolder, int position) {
        PlayerBean bean = playerBeans.get(position);
        // Asks the activity for more items when fewer than six remain from this position. Example:
        // with 20 items, position 15 gives 5, so getData runs; position 14 gives 6, so it does
        // not. It runs again on every bind inside that range.
        if ((playerBeans.size() - position) < 6) {
            context.getData();
        }
        GlideApp.with(context).load(bean.getCoverUrl()).into(playerViewHolder.video_back);
        // Holders are recycled, so the button is reset to the pause icon on every bind.
        playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_pause);
        // Fits the video box to the item's declared size. A size that is not an integer throws
        // NumberFormatException, which is logged, and the layout params stay as the recycled
        // holder last had them.
        try {
            int video_w = Integer.parseInt(bean.getVideo_w());
            int video_h = Integer.parseInt(bean.getVideo_h());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerViewHolder.video_relative.getLayoutParams();
            float scale = 1;
            if (video_w > video_h) {
                // Landscape: full width, with the height scaled by the same factor. Example:
                // screen width 1080 and a 1920x1080 video give 1080/1920*1080 = 607 pixels high.
                layoutParams.height = (int) ((((float) MyUtils.getScreenWidth(context)) / video_w) * video_h);
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                playerViewHolder.video_relative.setScaleX(1);
                isNeedRotate = true;
                now_video_relative = playerViewHolder.video_relative;
            } else {
                // Portrait or square: full height and the video's own pixel width, then stretched
                // horizontally by scale. heightScale is the factor that makes the video height
                // fill the screen height.
                float heightScale = (((float) MyUtils.getScreenHeight(context)) / (video_h));
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = video_w;
                // Three cases. A video shorter than the screen gets scale = heightScale: a
                // 720x1280 video on a 1080x1920 screen gives 720 * 1.5 = 1080 wide. A video taller
                // and wider than the screen gets width*heightScale/screenWidth: 1440x2560 gives
                // 1440 * 0.75 / 1080 = 1.0. A video taller but not wider keeps scale 1.
                if (video_h > MyUtils.getScreenHeight(context)) {
                    if (video_w > MyUtils.getScreenWidth(context)) {
                        scale = (video_w * heightScale / MyUtils.getScreenWidth(context));
                    }
                } else {
                    scale = heightScale;
                }
                playerViewHolder.video_relative.setScaleX(scale);
                isNeedRotate = false;
                now_video_relative = null;

            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            playerViewHolder.video_relative.setLayoutParams(layoutParams);
        } catch (Exception e) {
            MyLog.i("dddd", "fragment 转换异常 " + bean.getTag());
        }
        playerViewHolder.player_texture.setTag(position);
        // Runs each time this row's VideoView reports a SurfaceTexture, using the position and
        // bean captured by this bind.
        playerViewHolder.player_texture.setOnSurfaceTextureInitListener(new VideoView.OnSurfaceTextureInitListener() {
            @Override
            public void OnSurfaceTextureInit(SurfaceTexture surface) {
                MyLog.i("cccc", "onSurfaceTextureAvailable : " + position);
                if (start_index > 100000) {
                    start_index = 100;
                }
                start_index++;
                // First surface ever. It loads straight into mediaPlayer on this thread, with its
                // own prepared listener in place of the shared one. That listener starts playback
                // and points VideoHandler at this row. Setting isPlyaer true while mark is still
                // false makes mediaPlayer the active player.
                if (start_index == 1) {
                    mediaPlayer = initMediaPlayer((IjkMediaPlayer) mediaPlayer);
                    medLoadingLineView = playerViewHolder.loadingLineView;
                    medTextView = playerViewHolder.player_text_time;
                    mediaPlayer.setLooping(true);
                    medIndex = position;
                    mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(IMediaPlayer iMediaPlayer) {
                            iMediaPlayer.start();
                            videoHandler.setiMediaPlayer(mediaPlayer);
                            videoHandler.setLoadingLineView(medLoadingLineView);
                            videoHandler.setTextView(medTextView);
                            isPlyaer = true;
                            targetVideView = medVideoView;
                        }
                    });
                    mediaPlayer.setOnInfoListener(onInfoListener);
                    mediaPlayer.setOnErrorListener(onErrorListener);
                    mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                    setDataSource(mediaPlayer, bean.getUrl());
                    now_playerBean = bean;
                    // The Surface wraps this row's texture; the player draws into it once it is
                    // attached.
                    med_surface = new Surface(surface);
                    mediaPlayer.setSurface(med_surface);
                    medVideoView = playerViewHolder.player_texture;
                    isPlyaer = true;
                    targetVideView = medVideoView;
                    mediaPlayer.prepareAsync();
                    // Rotation ratios for this first item, computed the same way changePlayer
                    // computes them for later selections.
                    scaleY = ((float) MyUtils.getScreenHeight(PlayerAdapter.this.context)) / MyUtils.getScreenWidth(PlayerAdapter.this.context);
                    scaleX = ((float) MyUtils.stringToIngter(bean.getVideo_w())) / MyUtils.stringToIngter(bean.getVideo_h());
                }
                // Every surface after the first is routed by the same rule. If the active player's
                // view (targetVideView) is still attached, the new item is loaded into the other
                // player, so the visible one keeps playing. If it is detached and isAllStop is
                // false, the new item replaces the active player's own content. If it is detached
                // and isAllStop is true, the item goes to whichever player targetVideView belongs
                // to. targetVideView must already be set here, by the first surface's load or by
                // initMed/initPre/initPlayer.
                if (start_index > 1) {
                    // Uses the same monitor as changePlayer, initPlayer, initMed and initPre, so
                    // these tests do not interleave with those methods. The loads run on new
                    // threads and take the lock again when they start.
                    synchronized (PlayerAdapter.this) {
                    // Trace: mark true and isPlyaer true are equal, so preparePlayer is active. If
                    // targetVideView is attached, the third term matches and initMed loads this
                    // surface into mediaPlayer.
                    if ((!mark && isPlyaer && targetVideView.isDetached() && (!isAllStop)) ||
                            (!mark && !isPlyaer && !targetVideView.isDetached()) ||
                            (mark && isPlyaer && !targetVideView.isDetached()) ||
                            (mark && !isPlyaer && targetVideView.isDetached() && (!isAllStop))) {
                        // A load resets a player and sets its data source, so it runs off this
                        // callback's thread. initMed waits for the adapter lock before it starts.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initMed(playerViewHolder, bean, surface, position);
                            }
                        }).start();
                        return;
                    }
                    // Mirror of the first test. For example, mark false and isPlyaer true
                    // (mediaPlayer active) with targetVideView attached sends this surface to
                    // preparePlayer.
                    if ((!mark && isPlyaer && (!targetVideView.isDetached())) ||
                            (!mark && (!isPlyaer) && targetVideView.isDetached() && (!isAllStop)) ||
                            (mark && isPlyaer && targetVideView.isDetached() && (!isAllStop)) ||
                            (mark && (!isPlyaer) && (!targetVideView.isDetached()))) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initPre(playerViewHolder, bean, surface, position);
                            }
                        }).start();
                        return;
                    }
                    // Every term needs a detached view and isAllStop, so together the four terms
                    // cover each mark and isPlyaer pair in that state.
                    if ((!mark && isPlyaer && targetVideView.isDetached() && isAllStop) ||
                            (!mark && (!isPlyaer) && targetVideView.isDetached() && isAllStop) ||
                            (mark && isPlyaer && targetVideView.isDetached() && isAllStop) ||
                            (mark && (!isPlyaer) && targetVideView.isDetached() && isAllStop)) {
                        // Compared by reference. If targetVideView is neither player's view, no
                        // load starts for this surface.
                        if (targetVideView == medVideoView) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initMed(playerViewHolder, bean, surface, position);
                                }
                            }).start();
                            return;
                        }
                        if (targetVideView == preVideoView) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initPre(playerViewHolder, bean, surface, position);
                                }
                            }).start();
                        }
                    }
                    }
                }
            }
        });
        // Types 3 and 4 show a price line. An empty price, or the four-letter string null, shows
        // the fallback label instead.
        if (bean.getType().equals("3") || bean.getType().equals("4")) {
            String price = bean.getPrice();
            if (!TextUtils.isEmpty(bean.getPrice()) && !TextUtils.equals(bean.getPrice(), "null")) {
                playerViewHolder.player_small_class.setText("服务价格:" + price + "￥");
            } else {
                playerViewHolder.player_small_class.setText("服务价格:面议");
            }
            playerViewHolder.player_small_class.setVisibility(View.VISIBLE);
        } else {
            playerViewHolder.player_small_class.setVisibility(View.GONE);
        }
        // The details button shows when the item has a template id, and type 3 shows it even
        // without one.
        if (TextUtils.isEmpty(bean.getTemplateId())) {
            playerViewHolder.player_text_details.setVisibility(View.GONE);
        } else {
            playerViewHolder.player_text_details.setVisibility(View.VISIBLE);
        }
        if (bean.getType().equals("3")) {
            playerViewHolder.player_text_details.setVisibility(View.VISIBLE);
        }
        playerViewHolder.player_text_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.i("dddd", "点击查询详情");
                // Type 3 looks up the template under the item's towerId and other types under
                // templateId. Both pass content_id through as the id extra.
                if (bean.getType().equals("3")) {
                    getTemplateInfo(bean.getTowerId(), bean.getContent_id());
                } else {
                    getTemplateInfo(bean.getTemplateId(), bean.getContent_id());
                }
            }
        });
        // Small-video layout applies only to type 1 while is_sb_show is set. It hides the title,
        // info and interaction panes and turns on the circle and seeking in the progress line.
        // changePlayer repeats the same toggle, so both must stay in step.
        if (bean.getType().equals("1") && is_sb_show) {
            playerViewHolder.player_title_linear.setVisibility(View.GONE);
            playerViewHolder.player_info_linear.setVisibility(View.GONE);
            playerViewHolder.control_interactive.setVisibility(View.GONE);
            playerViewHolder.control_video.setVisibility(View.VISIBLE);
            playerViewHolder.loadingLineView.setShowCircle(true);
            playerViewHolder.loadingLineView.setSeek(true);
        } else {
            playerViewHolder.player_title_linear.setVisibility(View.VISIBLE);
            playerViewHolder.player_info_linear.setVisibility(View.VISIBLE);
            playerViewHolder.control_interactive.setVisibility(View.VISIBLE);
            playerViewHolder.control_video.setVisibility(View.GONE);
            playerViewHolder.loadingLineView.setShowCircle(false);
            playerViewHolder.loadingLineView.setSeek(false);
        }
        // Follow and chat are hidden on the user's own items. TextUtils.equals counts two nulls as
        // equal, so a missing me_id and a missing towerId also hide them.
        if (!TextUtils.equals(me_id, bean.getTowerId())) {
            playerViewHolder.player_care_for.setVisibility(View.VISIBLE);
            playerViewHolder.player_chat.setVisibility(View.VISIBLE);
        } else {
            playerViewHolder.player_care_for.setVisibility(View.GONE);
            playerViewHolder.player_chat.setVisibility(View.GONE);
        }
        // Setting a listener, even an empty one, makes the layout clickable. giveZanListener's
        // performClick lands here and does nothing further.
        playerViewHolder.love_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // A touch adds a like only on ACTION_DOWN and only once, because an already-liked item
        // returns at once. It raises the count, marks the bean, and starts the heart animation at
        // the touch point. The change stays on the bean and this row's views.
        playerViewHolder.love_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (bean.isIs_zan()) {
                            return false;
                        }
                        // Example: a count of "41" is stored as "42", then shown through
                        // stringToDouble.
                        bean.setZan_count((MyUtils.stringToIngter(bean.getZan_count()) + 1) + "");
                        playerViewHolder.player_like_count.setText(MyUtils.stringToDouble(bean.getZan_count()) + "");
                        bean.setIs_zan(true);
                        playerViewHolder.love_layout.addLoveView(event.getX(), event.getY());
                        if (bean.isIs_zan()) {
                            playerViewHolder.player_is_like.setImageResource(R.mipmap.player_like);
                        } else {
                            playerViewHolder.player_is_like.setImageResource(R.mipmap.player_unlike);
                        }
                        break;
                }
                // 让其他事件继续处理，如果为true，就不会触发onClick事件了
                return false;
            }
        });
        playerViewHolder.player_image_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mark != isPlyaer is the same test as mark == !isPlyaer used elsewhere, and true
                // means mediaPlayer is active. The button toggles the active player, whichever row
                // it belongs to, sets isPlaying, and swaps this row's icons.
                if (mark != isPlyaer) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        isPlaying = false;
                        playerViewHolder.player_start_icon.setVisibility(View.VISIBLE);
                        playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_start);
                    } else {
                        mediaPlayer.start();
                        isPlaying = true;
                        playerViewHolder.player_start_icon.setVisibility(View.GONE);
                        playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_pause);
                    }
                } else {
                    if (preparePlayer.isPlaying()) {
                        preparePlayer.pause();
                        isPlaying = false;
                        playerViewHolder.player_start_icon.setVisibility(View.VISIBLE);
                        playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_start);
                    } else {
                        preparePlayer.start();
                        isPlaying = true;
                        playerViewHolder.player_start_icon.setVisibility(View.GONE);
                        playerViewHolder.player_image_start.setImageResource(R.mipmap.ic_player_pause);
                    }
                }
            }
        });
        playerViewHolder.loadingLineView.setListener(new LoadingLineView.OnTouchSeekBarListener() {
            @Override
            public void seekTo(double position) {
                // Same active-player test as the play button. The position is a fraction of the
                // duration: 0.25 of a 60000 ms video seeks to 15000 ms. The spinner started here
                // is stopped in onSeekCompleteListener.
                if ((!mark && isPlyaer) || (mark && (!isPlyaer))) {
                    mediaPlayer.seekTo((long) (position * mediaPlayer.getDuration()));
                    medLoadingLineView.startLoading();
                } else {
                    preparePlayer.seekTo((long) (position * preparePlayer.getDuration()));
                    preLoadingLineView.startLoading();
                }
            }
        });
        // Counts are stored as strings and pass through stringToDouble before display.
        playerViewHolder.player_like_count.setText(MyUtils.stringToDouble(bean.getZan_count()) + "");
        if (bean.isIs_zan()) {
            playerViewHolder.player_is_like.setImageResource(R.mipmap.player_like);
        } else {
            playerViewHolder.player_is_like.setImageResource(R.mipmap.player_unlike);
        }
        View.OnClickListener giveZanListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-way like as the touch path, from the icon or the count. It calls
                // performClick on love_layout instead of adding a heart.
                if (!bean.isIs_zan()) {
                    bean.setZan_count((MyUtils.stringToIngter(bean.getZan_count()) + 1) + "");
                    playerViewHolder.player_like_count.setText(MyUtils.stringToDouble(bean.getZan_count()) + "");
                    bean.setIs_zan(true);
                    playerViewHolder.love_layout.performClick();
                    if (bean.isIs_zan()) {
                        playerViewHolder.player_is_like.setImageResource(R.mipmap.player_like);
                    } else {
                        playerViewHolder.player_is_like.setImageResource(R.mipmap.player_unlike);
                    }
                }
            }
        };
        playerViewHolder.player_is_like.setOnClickListener(giveZanListener);
        playerViewHolder.player_like_count.setOnClickListener(giveZanListener);
        playerViewHolder.player_collect_count.setText(MyUtils.stringToDouble(bean.getSc_count()) + "");
        if (bean.isIs_sc()) {
            playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_collect);
        } else {
            playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_uncollect);
        }
        View.OnClickListener collectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collect is one-way too: only an uncollected item changes, adding one to sc_count
                // and marking the bean.
                if (!bean.isIs_sc()) {
                    bean.setSc_count((MyUtils.stringToIngter(bean.getSc_count()) + 1) + "");
                    playerViewHolder.player_collect_count.setText(MyUtils.stringToDouble(bean.getSc_count()) + "");
                    bean.setIs_sc(true);
                    if (bean.isIs_sc()) {
                        playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_collect);
                    } else {
                        playerViewHolder.player_is_collect.setImageResource(R.mipmap.player_uncollect);
                    }
                }
            }
        };
        playerViewHolder.player_is_collect.setOnClickListener(collectClickListener);
        playerViewHolder.player_collect_count.setOnClickListener(collectClickListener);
        /****评论的地方****/
        View.OnClickListener commentListener = new PlayerCommentListener(this, bean, playerViewHolder);
        // The comment count and comment icon share one PlayerCommentListener, built with this
        // adapter, the bean and the holder.
        playerViewHolder.player_comment_count.setText(MyUtils.stringToDouble(bean.getComment_count()) + "");
        playerViewHolder.player_comment_count.setOnClickListener(commentListener);
        playerViewHolder.player_comment.setOnClickListener(commentListener);
        View.OnClickListener userInfoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUserinfo(bean.getTowerId());
            }
        };
        // Falls back to the app icon when the avatar fails to load.
        GlideApp.with(context).load(bean.getHead_url()).error(R.mipmap.ic_towerx).into(playerViewHolder.player_head);
        playerViewHolder.user_name.setText(bean.getName());
        playerViewHolder.player_head.setOnClickListener(userInfoClickListener);
        playerViewHolder.user_name.setOnClickListener(userInfoClickListener);
        //添加点击事件
        String vidoe_introduce = bean.getVidoe_introduce();
        // The description is the introduction followed by #topics, @mentions and a #place, in that
        // order. Each appended name later gets a colour span and a click span.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(vidoe_introduce)) {
            builder.append(vidoe_introduce);
        }
        // A JSONException from either array jumps past the span loop, so text already appended
        // stays but none of it is coloured or clickable. Example: valid topics with a bad mentions
        // string leave the #topics as plain text.
        try {
            //1、话题
            String topic = bean.getTopics();
            ArrayList<SpanBean> spans = new ArrayList<>();
            // Topics are a JSON array of objects with name and id. Each becomes a type 1 SpanBean
            // shown as #name.
            JSONArray jsonArray = new JSONArray(topic);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String topicName = "#" + object.optString("name");
                String topicId = object.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = topicName;
                spanBean.id = topicId;
                spanBean.type = 1;
                spans.add(spanBean);
                builder.append(spanBean.name);
            }
            //2、@
            String about = bean.getAbouts();

            // Mentions use the same array shape and become type 2 SpanBeans shown as @name.
            jsonArray = new JSONArray(about);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                final String aboutName = "@" + object.optString("name");
                String aboutUserId = object.optString("id");
                SpanBean spanBean = new SpanBean();
                spanBean.name = aboutName;
                spanBean.id = aboutUserId;
                spanBean.type = 2;
                spans.add(spanBean);
                builder.append(spanBean.name);
            }
            //3、地址

            if (bean.getAddress() != null) {
                // The address is split on commas and needs at least three parts. The first goes
                // into ln, the second into la, and the third is shown as #name. Example:
                // "a,b,Park" gives #Park; with fewer parts no place is added.
                String[] addArr = bean.getAddress().split(",");
                if (addArr.length >= 3) {
                    SpanBean spanBean = new SpanBean();
                    spanBean.name = "#" + addArr[2];
                    spanBean.ln = addArr[0];
                    spanBean.la = addArr[1];
                    spanBean.type = 3;
                    spans.add(spanBean);
                    builder.append(spanBean.name);
                }
            }
            //循环spans加入特殊的span
            int searchFrom = TextUtils.isEmpty(vidoe_introduce) ? 0 : vidoe_introduce.length();
            for (final SpanBean spanBean : spans) {
                // Each name is searched for from the end of the previous one, past the
                // introduction, so the colour and click land where the name was appended.
                int start = builder.toString().indexOf(spanBean.name, searchFrom);
                searchFrom = start + spanBean.name.length();

                // The colour span and PlayerLinkSpan cover the same range, and the link span
                // receives the SpanBean it acts on.
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), start, start + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new PlayerLinkSpan(this, spanBean), start, start + spanBean.name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LinkMovementMethod delivers taps on the text to the ClickableSpans set above.
        playerViewHolder.player_text_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Hidden when the built text is empty or only whitespace.
        if (TextUtils.isEmpty(builder.toString().trim())) {
            playerViewHolder.player_text_content.setVisibility(View.GONE);
        } else {
            playerViewHolder.player_text_content.setVisibility(View.VISIBLE);
            playerViewHolder.player_text_content.setText(builder);
        }
        // The follow button's style and label come from isIsfollow.
        if (bean.isIsfollow()) {
            playerViewHolder.player_care_for.setBackgroundResource(R.drawable.player_buttom_shape);
            playerViewHolder.player_care_for.setText("已关注");
        } else {
            playerViewHolder.player_care_for.setBackgroundResource(R.drawable.user_care_shape);
            playerViewHolder.player_care_for.setText("关注");
        }
        // The follow, full screen, chat and compilations listeners are each built with this
        // adapter and the bean.
        playerViewHolder.player_care_for.setOnClickListener(new PlayerFollowListener(this, bean, playerViewHolder));
        playerViewHolder.video_full_screen.setOnClickListener(new PlayerFullScreenListener(this, bean));
        playerViewHolder.player_chat.setOnClickListener(new PlayerChatListener(this, bean));
        // The compilations link shows only when the item has a musterId.
        if (TextUtils.isEmpty(bean.getMusterId())) {
            playerViewHolder.player_look_compilations.setVisibility(View.GONE);
        } else {
            playerViewHolder.player_look_compilations.setVisibility(View.VISIBLE);
        }
        playerViewHolder.player_look_compilations.setOnClickListener(new PlayerCompilationsListener(this, bean));
        // Defaults describe an ordinary video share: the video share link, the cover, and empty
        // preview ids.
        playerViewHolder.player_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 0 普通视频
                 * 1 小视频
                 * 2 表单信息
                 * */
                String share_url = Constants.MAIN_URL + "app/videoShareNew?videoId=" + bean.getContent_id();
                String share_title = "这个视频不错，是不是，小伙伴们?";
                String share_msg = bean.getVidoe_introduce();
                share_type = 0;
                String image_url = bean.getCoverUrl();
                String preview_id = "";
                String preview_owner_id = "";
                // A visible small-video control area switches to share_type 1 and fills in the
                // preview ids. Type 0 items get a type=0 link and a resized cover; other types get
                // a type=1 link, the raw cover and the form title.
                if (playerViewHolder.control_video.getVisibility() == View.VISIBLE) {//小视频 海报信息
                    share_type = 1;
                    preview_id = bean.getContent_id();
                    preview_owner_id = bean.getTowerId();
                    if (bean.getType().equals("0")) {
                        share_url = Constants.MAIN_URL + "app/videoShareNew?videoId=" + bean.getContent_id() + "&type=0";
                        image_url = bean.getCoverUrl() + "?x-oss-process=image/resize,m_fill,w_480,h_80";
                        share_title = "这个视频不错，是不是，小伙伴们?";
                    } else {
                        share_url = Constants.MAIN_URL + "app/videoShareNew?videoId=" + bean.getContent_id() + "&type=1";
                        share_type = 1;
                        image_url = bean.getCoverUrl();
                        share_title = "这个表单不错，是不是，小伙伴们?";
                    }
                }
                final PopBean popBean = new PopBean(share_url, share_title, share_msg, image_url, 2);
                // The image given to the constructor is then replaced: ordinary videos get the
                // cover with an 80x80 circle processing query, and small-video shares get the raw
                // cover.
                popBean.setImage_url(share_type == 0 ? (bean.getCoverUrl() + "?x-oss-process=image/resize,o_fill,m_fill,w_80,h_80/circle") : bean.getCoverUrl());
                // The popup anchors to this row's video box. It also receives the follow state and
                // the preview ids, which stay empty for ordinary videos.
                context.openVideoPopupwindow(playerViewHolder.video_relative, popBean, bean.isIsfollow(), preview_owner_id, preview_id);
            }
        });
    }

    /**
     * ClickableSpan base that carries the SpanBean it was created for.
     */
    abstract class PlyaerClickableSpan extends ClickableSpan {

        public SpanBean spanBean;

        public PlyaerClickableSpan(SpanBean spanBean) {
            this.spanBean = spanBean;
        }
    }

    /**
     * One tappable part of the description: type 1 topic, 2 mention, 3 place. id is set for topics
     * and mentions, and ln and la only for places. name is the shown text with its # or @ prefix.
     */
    class SpanBean {
        public String name;
        public String id;
        public int type;
        //经纬度
        public String ln;
        public String la;

        /**
         * Private constructor; only the span building in this adapter creates instances.
         */
        private SpanBean() {
        }
    }

    /**
     * 下载资源文件
     *
     * @param url
     */
    final void downlaodData(String url) {
        // Saved under the download directory, named after the current millisecond time, so each
        // save gets a new file.
        String file_path = MyUtils.downloadPath + "/" + System.currentTimeMillis() + ".mp4";
        Aria.download(this)
                .load(url)     //读取下载地址
                .setFilePath(file_path) //设置文件保存的完整路径
                .create();   //启动下载
        // The loading dialog is created as the download is queued, and kept for getDialog.
        dialog = WeiboDialogUtils.createLoadingDialog(context, "正在保存...");
    }

    /**
     * 恢复视频
     */
    public void videoRecover() {
        // Undoes autoRotaion: clears isPreView so lifecycle events act on the player again, and
        // reattaches the active player to its own row's surface.
        isPreView = false;
        if (mark == (!isPlyaer)) {
            mediaPlayer.setSurface(med_surface);
        } else {
            preparePlayer.setSurface(pre_surface);
        }
    }

    /**
     * 切换播放器
     *
     * @param index
     * @param viewHolder
     */
    public synchronized void changePlayer(final int index, final PlayerViewHolder viewHolder) {
        // Switches playback to position index in one of three ways. It starts mediaPlayer if that
        // player holds index and its surface exists, otherwise preparePlayer under the same test.
        // Failing both, it loads index into mediaPlayer from scratch on a worker thread.
        MyLog.i("cccc", "changePlayer index : " + index);
        now_index = index;
        // playerBeans.get throws for an index outside the list; the null check only covers a null
        // entry.
        PlayerBean nowBean = playerBeans.get(now_index);
        now_playerBean = nowBean;
        if (nowBean == null) {
            return;
        }
        // Same small-video toggle as onBindViewHolder, applied to the holder being switched to.
        if (nowBean.getType().equals("1") && is_sb_show) {
            viewHolder.player_title_linear.setVisibility(View.GONE);
            viewHolder.player_info_linear.setVisibility(View.GONE);
            viewHolder.control_interactive.setVisibility(View.GONE);
            viewHolder.control_video.setVisibility(View.VISIBLE);
            viewHolder.loadingLineView.setShowCircle(true);
            viewHolder.loadingLineView.setSeek(true);
        } else {
            viewHolder.player_title_linear.setVisibility(View.VISIBLE);
            viewHolder.player_info_linear.setVisibility(View.VISIBLE);
            viewHolder.control_interactive.setVisibility(View.VISIBLE);
            viewHolder.control_video.setVisibility(View.GONE);
            viewHolder.loadingLineView.setShowCircle(false);
            viewHolder.loadingLineView.setSeek(false);
        }
        int video_w = 0;
        int video_h = 0;
        if (nowBean != null) {
            video_w = MyUtils.stringToIngter(nowBean.getVideo_w());
            video_h = MyUtils.stringToIngter(nowBean.getVideo_h());
        }
        // Recomputes the rotation ratios and the landscape flag for the new item. A video_h of 0
        // yields an infinite or NaN float, not an exception.
        scaleY = ((float) MyUtils.getScreenHeight(context)) / MyUtils.getScreenWidth(context);
        scaleX = ((float) video_w) / video_h;
        if (video_w > video_h) {
            isNeedRotate = true;
            now_video_relative = viewHolder.video_relative;
        } else {
            isNeedRotate = false;
            now_video_relative = null;
        }
        // A landscape item's box is animated back to no rotation and unit scale, clearing any
        // earlier rotated state.
        if (now_video_relative != null) {
            startAimation(0);
        }
        try {
            // Any exception in the switch, such as dereferencing medVideoView or preVideoView
            // before either is set, is logged and swallowed. The flags stay as far as the switch
            // got.
            if (index == this.medIndex && medVideoView.getSurfaceTexture() != null) {
                //播放主的
                // 当index 当前所指向的item为主视频的时候，并且主视频的surface是可用的，
                if (preparePlayer != null) {
                    // The other player is paused first, so only one plays. isRealPlaying records
                    // the state after start, and isPlyaer = !mark makes the pair differ, which
                    // selects mediaPlayer.
                    preparePlayer.pause();
                }
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start();
                MyLog.i("cccc", "med start : ");
                isRealPlaying = mediaPlayer.isPlaying();
                isPlyaer = !mark;
                targetVideView = medVideoView;
                videoHandler.setiMediaPlayer(mediaPlayer);
                videoHandler.setLoadingLineView(medLoadingLineView);
                videoHandler.setTextView(medTextView);
                player_index = medIndex;
            } else if (index == this.preIndex && preVideoView.getSurfaceTexture() != null) {
                //播放副的

                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                if (preparePlayer == null) {
                    return;
                }
                preparePlayer.start();
                MyLog.i("cccc", "pre start : ");
                isRealPlaying = preparePlayer.isPlaying();
                // isPlyaer = mark makes the pair equal, which selects preparePlayer.
                isPlyaer = mark;
                targetVideView = preVideoView;
                videoHandler.setiMediaPlayer(preparePlayer);
                videoHandler.setLoadingLineView(preLoadingLineView);
                videoHandler.setTextView(preTextView);
                player_index = preIndex;
            } else {
                MyLog.i("cccc", "没有初始化当前选择的item ");
                //如果选中的是主视频
                if (medIndex == index) {
                    // index is mediaPlayer's position but its surface texture is gone, so no load
                    // is started.
                    return;
                }
                //初始化播放器
                final int finalIndex = index;
                // The selected item is in neither player, so it is loaded into mediaPlayer off
                // this thread. isAllStop marks this as a restart for the normalisation below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initPlayer(viewHolder, finalIndex);
                    }
                }).start();
                isPlaying = mark;
                isAllStop = true;
            }
            // Normalises the flags after a restart without changing the active player. Example:
            // mark false, isPlyaer false (preparePlayer active) becomes mark true, isPlyaer true,
            // which still selects preparePlayer. If isPlyaer was already true, nothing changes.
            if (isAllStop) {
                if (!isPlyaer) {
                    mark = !mark;
                }
            }
            if (isAllStop) {
                isPlyaer = true;
            }
            // On every path that reaches here, the switch ends with isAllStop cleared and
            // isPlaying set.
            isAllStop = false;
            isPlaying = true;
        } catch (Exception e) {
            MyLog.i("dddd", "播放暂停出现异常");
        }
    }

    /**
     * Loads playerBeans[index] into mediaPlayer on this row's surface. It returns without touching
     * either player when the row has no surface texture yet.
     */
    private synchronized void initPlayer(PlayerViewHolder viewHolder, int index) {
        // 切换视频时初始化主播放器
        SurfaceTexture surfaceTexture = viewHolder.player_texture.getSurfaceTexture();
        if (surfaceTexture == null) {
            MyLog.i("cccc", "sufaceTexture is null ");
            return;
        }
        // Resetting reuses the same instance, so any playback on mediaPlayer stops here.
        mediaPlayer = initMediaPlayer((IjkMediaPlayer) mediaPlayer);
        medLoadingLineView = viewHolder.loadingLineView;
        medTextView = viewHolder.player_text_time;
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        setDataSource(mediaPlayer, playerBeans.get(index).getUrl());
        //与该容器绑定Surface
        if (surfaceTexture != null) {
            // The old Surface is released before its replacement, so each player holds one at a
            // time.
            if (med_surface != null) {
                med_surface.release();
            }
            med_surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(med_surface);
        }
        // With isRealPlaying false, the shared onPreparedListener starts mediaPlayer once it is
        // prepared and pauses preparePlayer.
        isRealPlaying = false;
        mediaPlayer.prepareAsync();
        // Clears preIndex if preparePlayer held this position, so changePlayer finds the item in
        // mediaPlayer.
        if (preIndex == index) {
            preIndex = -1;
        }
        medIndex = index;
        medVideoView = viewHolder.player_texture;
        // targetVideView now points at this row, so the next routed surface is judged against it.
        targetVideView = viewHolder.player_texture;
    }

    /**
     * 主播放器的初始化
     *
     * @param mimg
     * @param bean
     * @param surfaceTexture
     * @param index
     */
    private synchronized void initMed(PlayerViewHolder mimg, PlayerBean bean, SurfaceTexture surfaceTexture, int index) {
        MyLog.i("cccc", "mediaPlayer : ");
        // Loads bean into mediaPlayer on the given surface. It is private and runs only from the
        // surface routing, on a worker thread.
        mediaPlayer = initMediaPlayer((IjkMediaPlayer) mediaPlayer);
        medLoadingLineView = mimg.loadingLineView;
        medTextView = mimg.player_text_time;
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnInfoListener(onInfoListener);
        mediaPlayer.setOnErrorListener(onErrorListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
        mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        if (preIndex == index) {
            preIndex = -1;
        }
        medIndex = index;
        //设置要播放的文件
        setDataSource(mediaPlayer, bean.getUrl());
        if (med_surface != null) {
            med_surface.release();
        }
        med_surface = new Surface(surfaceTexture);
        //与该容器绑定Surface
        mediaPlayer.setSurface(med_surface);
        medVideoView = mimg.player_texture;

        // When neither player plays, the load is marked all-stopped and targetVideView is aimed at
        // preparePlayer's view. A later surface arriving while that view is detached then goes to
        // preparePlayer.
        if (!mediaPlayer.isPlaying() && !preparePlayer.isPlaying()) {
            isAllStop = true;
            targetVideView = preVideoView;
        } else {
            isAllStop = false;
        }
        // prepareAsync returns at once. Because start-on-prepared is off, playback starts only
        // through onPreparedListener or changePlayer.
        mediaPlayer.prepareAsync();

    }


    /**
     * 副 播放器的初始化
     *
     * @param mimg
     * @param bean
     * @param surfaceTexture
     * @param index
     */
    private synchronized void initPre(PlayerViewHolder mimg, PlayerBean bean, SurfaceTexture surfaceTexture, int index) {
        MyLog.i("cccc", "preparePlayer : ");
        // Mirror of initMed for preparePlayer. It clears medIndex when it takes the same position.
        preparePlayer = initMediaPlayer((IjkMediaPlayer) preparePlayer);
        preLoadingLineView = mimg.loadingLineView;
        preTextView = mimg.player_text_time;
        preparePlayer.setLooping(true);
        preparePlayer.setOnPreparedListener(onPreparedListener);
        preparePlayer.setOnErrorListener(onErrorListener);
        preparePlayer.setOnInfoListener(onInfoListener);
        preparePlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        if (medIndex == index) {
            medIndex = -1;
        }
        preIndex = index;
        //设置要播放的文件
        setDataSource(preparePlayer, bean.getUrl());
        if (pre_surface != null) {
            pre_surface.release();
        }
        pre_surface = new Surface(surfaceTexture);
        //与该容器绑定Surface
        preparePlayer.setSurface(pre_surface);
        preVideoView = mimg.player_texture;

        // When neither plays, targetVideView is aimed at mediaPlayer's view, so the next such
        // surface goes back to mediaPlayer.
        if (!mediaPlayer.isPlaying() && !preparePlayer.isPlaying()) {
            isAllStop = true;
            targetVideView = medVideoView;
        } else {
            isAllStop = false;
        }
        preparePlayer.prepareAsync();
    }

    /**
     * Routes the URL through the ijkio cache protocol and names the cache files after the MD5 of
     * the prefixed URL, so the same URL maps to the same .v data file and .i map file. Failures
     * are only printed, and callers still go on to prepareAsync.
     */
    private void setDataSource(IMediaPlayer iMediaPlayer, String url) {
        try {
            /**设置视频源**/
            url = "ijkio:cache:ffio:" + url;
            ((IjkMediaPlayer) iMediaPlayer).setDataSource(url);
            MyUtils.checkCechePath();
            String fileMD5 = MyUtils.MD5(url);
            String path = MyUtils.cachePath + fileMD5 + ".v";
            String map = MyUtils.cachePath + fileMD5 + ".i";
            ((IjkMediaPlayer) iMediaPlayer).setOption(1, "cache_file_path", path);
            ((IjkMediaPlayer) iMediaPlayer).setOption(1, "cache_map_path", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resumes the active player when the observed lifecycle resumes, unless full screen holds it.
     * Example: mark false, isPlyaer true resumes mediaPlayer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        if (isPreView) {//当前是预览界面
            return;
        }
        if (mark == (!isPlyaer)) {
            mediaPlayer.start();
        } else {
            preparePlayer.start();
        }
    }

    /**
     * Pauses the active player on the matching pause event, with the same full-screen exception.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        if (isPreView) {//当前是预览界面
            return;
        }
        if (mark == (!isPlyaer)) {
            mediaPlayer.pause();
        } else {
            preparePlayer.pause();
        }
    }

    /**
     * The timer task that posts to videoHandler is cancelled before the handler is dropped, so no
     * further posts are scheduled against a null field. Then both players are reset and released,
     * and both surfaces released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        //视频释放 handler
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (videoHandler != null) {
            videoHandler.removeMessages(0);
            videoHandler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (preparePlayer != null) {
            preparePlayer.reset();
            preparePlayer.release();
            preparePlayer = null;
        }
        if (med_surface != null) {
            med_surface.release();
            med_surface = null;
        }
        if (pre_surface != null) {
            pre_surface.release();
            pre_surface = null;
        }


    }

    /**
     * 动画效果
     *
     * @param direction
     */
    private void startAimation(float direction) {
        // With direction 0 the target scale is 1 on both axes. Otherwise the ratios swap: the
        // view's scaleY goes to scaleX (video aspect) and its scaleX to scaleY (screen aspect).
        // The method is private and is called here only with 0.
        float ry = 1, rx = 1;
        if (direction != 0) {
            ry = scaleX;
            rx = scaleY;
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(now_video_relative, "rotation", direction);
        ObjectAnimator sy = ObjectAnimator.ofFloat(now_video_relative, "scaleY", ry);
        ObjectAnimator sx = ObjectAnimator.ofFloat(now_video_relative, "scaleX", rx);
        // Rotation and both scales run together on now_video_relative over 500 ms.
        AnimatorSet set = new AnimatorSet();
        set.play(sy).with(sx).with(rotate);
        set.setDuration(500);
        set.start();
        // Only 0, 90 and -90 update direction; any other angle leaves the last value.
        if (direction == 0) {
            this.direction = DIRECTION_0;
        } else if (direction == 90) {
            this.direction = DIRECTION_90;
        } else if (direction == -90) {
            this.direction = DIRECTION_270;
        }
    }

    /**
     * Codes returned by getDirection for the last rotation applied.
     */
    public final static int DIRECTION_0 = 291;

    public final static int DIRECTION_90 = 292;

    public final static int DIRECTION_270 = 293;

    private int direction = DIRECTION_0;

    public int getDirection() {
        return direction;
    }

    /**
     * 横屏视频进入全屏播放
     *
     * @param degree
     */
    public void autoRotaion(float degree) {
        // Opens full screen only for landscape items. The active player is handed over through
        // MediaPlayerTool, and isPreView keeps lifecycle pause and resume off it while the other
        // activity has it. videoRecover undoes this.
        if (isNeedRotate) {
            MyLog.i("dddd", "进入到旋转");
            Intent intent = new Intent(context, TowerVideoPlayerActivity.class);
            if (mark == (!isPlyaer)) {
                MediaPlayerTool.getInstance().setiMediaPlayer(mediaPlayer);
            } else {
                MediaPlayerTool.getInstance().setiMediaPlayer(preparePlayer);
            }
            isPreView = true;
            intent.putExtra("video_w", now_playerBean.getVideo_w());
            intent.putExtra("video_h", now_playerBean.getVideo_h());
            // Started for a result with VIDEO_FULL_CODE, passing the selected item's declared
            // width and height as strings.
            context.startActivityForResult(intent, PlayerActivity.VIDEO_FULL_CODE);
        } else {
            MyLog.i("dddd", "不具备旋转条件");
        }
    }

    IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Starts a prepared player only when nothing is really playing, then pauses the other
            // player so one plays at a time. A player prepared while another plays stays paused
            // until changePlayer starts it. A failure while pausing is only logged.
            if (!isRealPlaying) {
                iMediaPlayer.start();
                try {
                    //停止播放器
                    if (iMediaPlayer == mediaPlayer) {
                        preparePlayer.pause();
                    }
                    if (iMediaPlayer == preparePlayer) {
                        mediaPlayer.pause();
                    }
                } catch (Exception e) {
                    MyLog.i("dddd", "暂停异常");
                }
                isRealPlaying = iMediaPlayer.isPlaying();
            }
        }
    };

    IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            // Ends the seek: the activity's setTouch(false) is called, and the calling player's
            // own spinner stops.
            context.setTouch(false);
            if (iMediaPlayer == mediaPlayer) {
                medLoadingLineView.stopLoading();
            }
            if (iMediaPlayer == preparePlayer) {
                preLoadingLineView.stopLoading();
            }
        }
    };
    IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            // Every player error shows the same toast, and returning false marks the error as not
            // handled here.
            ToastUtils.showToast("该视频不存在");
            return false;
        }
    };
    /**
     * 视频信息的变化
     */
    IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
            // Picks the spinner of the player that sent the event. Rendering start and buffering
            // end stop it, and buffering start shows it. Rotation changes are only logged.
            LoadingLineView loadingLineView = null;
            if (iMediaPlayer == mediaPlayer) {
                loadingLineView = medLoadingLineView;
            }
            if (iMediaPlayer == preparePlayer) {
                loadingLineView = preLoadingLineView;
            }
            if (i == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                loadingLineView.stopLoading();
            }
            if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                loadingLineView.startLoading();
            }
            if (i == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                loadingLineView.stopLoading();

            }
            if (i == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                MyLog.i("dddd", "需要旋转 ：" + i1);
            }
            return false;
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

        }
    };


    /**
     * 初始化视频
     */
    private IMediaPlayer initMediaPlayer(IjkMediaPlayer ijkMediaPlayer) {
        // Returns a player ready to load: the given one after a reset, or a new one when null.
        // Native profiling is started first, and a missing native library there is printed and
        // ignored.
        try {
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        if (ijkMediaPlayer == null) {
            ijkMediaPlayer = new IjkMediaPlayer();
        }
        // reset clears any data source and state, so callers set the data source and surface after
        // this call.
        ijkMediaPlayer.reset();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        //准备完成后不自动播放
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        //skip_loop_filter 跳过环形过滤
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        //设置探测视频属性的时间
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        // Small probe size and analyze limits bound how much input is examined before playback.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        // parse_cache_map and auto_save_map, together with ijkio in the whitelist below, go with
        // the ijkio cache prefix and the cache file paths that setDataSource supplies.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1);
        //添加ffio 设置ffio的播放白名单
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "ijkio,rtmp,concat,ffconcat,file,subfile,http,https,tls,rtp,tcp,udp,crypto");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0);

        return ijkMediaPlayer;
    }

    /**
     * 查询用户信息
     *
     * @param user_id
     */
    final void getUserinfo(String user_id) {
        // Requests the other user's profile and opens UserInfoActivity with the raw response text
        // as user_info. The activity opens only when the callback's parse runs.
        TowerHttpUtils.Get("/center/otherUser")
                .addParams("id", user_id)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "/center/otherUser : " + data);
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("user_info", data);
                        context.startActivity(intent);
                    }
                });
    }


    /**
     * 获取模版详情
     *
     * @param towerId
     */
    final void getTemplateInfo(String towerId, final String id) {
        MyLog.i("dddd", "点击查询详情");
        // Requests the template with the given id in the path, parses it with fastjson into
        // TemplateBean, and opens the details screen with is_look true and the content id as id.
        TowerHttpUtils.Get("/template/" + towerId)
                .build()
                .execute(new TowerStringCallback() {
                    @Override
                    public void parse(String data) {
                        MyLog.i("dddd", "template : " + data);
                        TemplateBean template = JSON.parseObject(data, TemplateBean.class);
                        Intent intent = new Intent(context, TemplateDetailsActivity.class);
                        intent.putExtra("template_data", template);
                        intent.putExtra("is_look", true);
                        intent.putExtra("id", id);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Looks up every row view once, at creation. The package-private fields are read directly by
     * the adapter and its listeners.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        //播放的位置
        VideoView player_texture;
        // 视频封面
        ImageView video_back;
        ImageView video_full_screen;  //全屏按钮
        RelativeLayout video_relative;//video外层
        LoadingLineView loadingLineView;//进度条
        LoveLayout love_layout;//点赞动画布局
        LinearLayout player_info_linear;// 用户布局
        LinearLayout player_title_linear;// 顶部布局
        RelativeLayout control_video;//小视频控制区域
        LinearLayout control_interactive;//点赞布局
        ImageView player_image_start;//播放按钮
        TextView player_text_time;//视频时间
        ImageView player_is_like;//底部点赞
        TextView player_like_count;
        ImageView player_is_collect;//底部收藏
        TextView player_collect_count;
        ImageView player_comment;//底部评论
        TextView player_comment_count;
        //头像名称
        TextView player_text_details;
        RoundImageView player_head;
        TextView user_name;
        // 关注
        TextView player_care_for;
        // 私聊
        ImageView player_chat;
        //视频介绍
        TowerTextView player_text_content;

        //作品集
        TextView player_look_compilations;
        //分享
        ImageView player_share_video;
        //服务价格
        TextView player_small_class;
        //开始 暂停对象
        ImageView player_start_icon;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            player_texture = itemView.findViewById(R.id.player_texture);
            video_back = itemView.findViewById(R.id.video_back);
            video_relative = itemView.findViewById(R.id.video_relative);
            loadingLineView = itemView.findViewById(R.id.loadingLineView);
            love_layout = itemView.findViewById(R.id.love_layout);
            player_info_linear = itemView.findViewById(R.id.player_info_linear);
            player_title_linear = itemView.findViewById(R.id.player_title_linear);
            control_video = itemView.findViewById(R.id.control_video);
            control_interactive = itemView.findViewById(R.id.control_interactive);
            player_image_start = itemView.findViewById(R.id.player_image_start);
            player_text_time = itemView.findViewById(R.id.player_text_time);
            player_is_like = itemView.findViewById(R.id.player_is_like);
            player_like_count = itemView.findViewById(R.id.player_like_count);
            player_is_collect = itemView.findViewById(R.id.player_is_collect);
            player_collect_count = itemView.findViewById(R.id.player_collect_count);
            player_comment = itemView.findViewById(R.id.player_comment);
            player_comment_count = itemView.findViewById(R.id.player_comment_count);
            player_text_details = itemView.findViewById(R.id.player_text_details);
            player_head = itemView.findViewById(R.id.player_head);
            user_name = itemView.findViewById(R.id.user_name);
            player_care_for = itemView.findViewById(R.id.player_care_for);
            player_chat = itemView.findViewById(R.id.player_chat);
            player_text_content = itemView.findViewById(R.id.player_text_content);
            player_look_compilations = itemView.findViewById(R.id.player_look_compilations);
            player_share_video = itemView.findViewById(R.id.player_share_video);
            player_small_class = itemView.findViewById(R.id.player_small_class);
            player_start_icon = itemView.findViewById(R.id.player_start_icon);
            video_full_screen = itemView.findViewById(R.id.video_full_screen);
        }
    }


    /**
     * 是否显示 小海报
     */
    boolean is_sb_show;

    /**
     * 选择地图导航
     *
     * @param latitude
     * @param longitude
     */
    final void showDialog(String latitude, final String longitude) {
        // Offers two map apps for the given coordinates. Each choice first checks that the app's
        // package is installed, and shows a toast instead if it is not.
        String[] menu = new String[]{"百度地图", "高德地图"};
        new CircleDialog.Builder()
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.backgroundColorPress = 0xFF00FFFF;
                    }
                })
                .setItems(menu, (parent, view, position, id) -> {
                    switch (position) {
                        case 0:
                            //打开了百度地图
                            if (!MyUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
                                ToastUtils.showToast("您还没有安装百度地图");
                                return true;
                            }
                            // First app: a geocoder link carrying latitude,longitude.
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("baidumap://map/geocoder?location=" + latitude + "," + longitude));
                            context.startActivity(intent); //启动调用
                            break;
                        case 1:
                            //打开高德地图
                            if (!MyUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
                                ToastUtils.showToast("您还没有安装高德地图");
                                return true;
                            }
                            // Second app: a route link with an empty start, the given point as
                            // destination, and fixed route parameters.
                            Intent intent1 = new Intent("android.intent.action.VIEW",
                                    android.net.Uri.parse("androidamap://route?" +
                                    "sourceApplication=" + "appName" +
                                    "&slat=" + "" +
                                    "&slon=" + "" +
                                    "&sname=" + "我的位置" +
                                    "&dlat=" + latitude +
                                    "&dlon=" + longitude +
                                    "&dname=" + "目的地" +
                                    "&dev=" + 0 +
                                    "&t=" + 2));
                            context.startActivity(intent1); //启动调用
                            break;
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
                        params.textColor = Color.RED;
                        params.backgroundColorPress = Color.parseColor("#f2f2f2");
                    }
                })
                .show(context.getSupportFragmentManager());
    }
}
