/*
 * Plays a video full screen through the IjkMediaPlayer obtained from MediaPlayerTool. The player
 * is fetched and started only once the TextureView's surface exists. From then on, a Timer thread
 * posts a message every 10 ms, and the Handler copies the playback position into the time text and
 * the SeekBar. The SeekBar's range is the duration in milliseconds, so a dragged position goes
 * straight to seekTo. The view is sized from the video_w and video_h extras for the current
 * orientation, and is resized on rotation using is_landscape.
 */
package com.dalvanix.tower.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.tools.MediaPlayerTool;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TowerVideoPlayerActivity extends Activity {
    private TextureView tower_player;
    private IjkMediaPlayer mediaPlayer;
    private ImageView player_image_start;
    private RelativeLayout player_relative;
    private SeekBar video_seekBar;
    private TextView player_text_time;
    //两个控制滑动进度的判断标准
    private boolean seekBar_down;
    /**
     * Last progress the SeekBar reported, in milliseconds; when a drag ends it holds the thumb's
     * final position and is passed to seekTo.
     */
    private int down_pro;
    //播放计时器
    private Timer mUpdateProgressTimer;
    private TimerTask timerTask;
    private int video_w,video_h;
    /**
     * True when the video is wider than tall (video_w > video_h); set in initView and read by
     * onConfigurationChanged to pick a sizing rule.
     */
    private boolean is_landscape;
    /**
     * Bound to the Looper of the thread that created this activity, so the Timer's background
     * ticks reach the views only through these messages. It reads mediaPlayer without a null
     * check, which holds because ticks are scheduled only after onSurfaceTextureAvailable assigns
     * it.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            long current_time = mediaPlayer.getCurrentPosition();
            long all_time = mediaPlayer.getDuration();
            //设置时间显示
            player_text_time.setText(MyUtils.ms2HMS((int) current_time) + "/" + MyUtils.ms2HMS((int) all_time));
            // While the user drags, the thumb is left alone so ticks don't snap it back to the
            // playing position.
            if (!seekBar_down) {
                //设置seekBar的值
                video_seekBar.setProgress((int) current_time);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ImmersionBar.with(this).init();
        // The video dimensions arrive as strings; every size ratio below divides by them.
        video_w=MyUtils.stringToIngter(getIntent().getStringExtra("video_w"));
        video_h=MyUtils.stringToIngter(getIntent().getStringExtra("video_h"));
        // FULL_SENSOR lets the screen turn to any of the four orientations, reverse ones included.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        setContentView(R.layout.activity_player_pre);
        initView();
    }

    private void initView() {
        player_text_time=findViewById(R.id.player_text_time);
        player_image_start=findViewById(R.id.player_image_start);
        tower_player=findViewById(R.id.tower_player);
        video_seekBar=findViewById(R.id.video_seekBar);
        player_relative=findViewById(R.id.player_relative);
        //视频页面左上角箭头
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=getIntent();
                // Hands the launching intent back with PlayerActivity.VIDEO_FULL_CODE as the
                // result code before closing.
                setResult(PlayerActivity.VIDEO_FULL_CODE,intent);
                finish();
            }
        });
        //视频进度计时器
        mUpdateProgressTimer = new Timer();
        // 定时刷新进度
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        //开始跟暂停控制
        player_image_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback; the icon shows what the next tap will do: start while paused,
                // pause while playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    player_image_start.setImageResource(R.mipmap.ic_player_start);
                } else {
                    mediaPlayer.start();
                    player_image_start.setImageResource(R.mipmap.ic_player_pause);
                }
            }
        });
        // Tapping anywhere on the surrounding layout toggles playback the same way as the button.
        player_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    player_image_start.setImageResource(R.mipmap.ic_player_start);
                } else {
                    mediaPlayer.start();
                    player_image_start.setImageResource(R.mipmap.ic_player_pause);
                }
            }
        });
        //进度滑动
        video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for the Handler's setProgress calls, so down_pro follows
                // playback; during a drag those calls stop and it keeps the user's value.
                down_pro = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MyLog.i("dddd","按下 ：");
                seekBar_down = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MyLog.i("dddd","离开 ：");
                seekBar_down = false;
                // Progress is in milliseconds because the max was set to the duration, so it can
                // be passed to seekTo unchanged.
                mediaPlayer.seekTo(down_pro);
            }
        });
        //获取屏幕方向然后控制宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tower_player.getLayoutParams();
        // Width or height -1 is MATCH_PARENT. In portrait, both video shapes fill the width and
        // scale the height by video_h/video_w: 1920x1080 on a 1080-wide screen gives
        // 1080/1920*1080 = 607.5, cut to 607. The float cast stops the integer division 1080/1920
        // from becoming 0.
        if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            if (video_w>video_h){
                //横屏视频
                layoutParams.width = -1;
                layoutParams.height = (int)((float) MyUtils.getScreenWidth(this) /video_w*video_h);
                tower_player.setLayoutParams(layoutParams);
                is_landscape =true;
            }else {
                //竖屏视频
                layoutParams.width = -1;
                layoutParams.height = (int)((float) MyUtils.getScreenWidth(this) /video_w*video_h);
                tower_player.setLayoutParams(layoutParams);
                is_landscape =false;
            }
        }else {
            // 横屏
            if (video_w>video_h){
                //横屏视频
                layoutParams.height = -1;
                layoutParams.width = (int)((float) MyUtils.getScreenHeight(this) /video_h*video_w);
                tower_player.setLayoutParams(layoutParams);
                is_landscape =true;
            }else {
                //竖屏视频
                layoutParams.width = (int)((float) video_w/video_h*MyUtils.getScreenHeight(this));
                layoutParams.height = MyUtils.getScreenHeight(this);
                tower_player.setLayoutParams(layoutParams);
                is_landscape =false;
            }
        }
        tower_player.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player comes from the MediaPlayerTool singleton and is bound to this view's
                // surface before start, so its frames render here.
                mediaPlayer = (IjkMediaPlayer) MediaPlayerTool.getInstance().getiMediaPlayer();
                mediaPlayer.setSurface(new Surface(surface));
                mediaPlayer.start();
                // Duration is in milliseconds, matching the positions the Handler writes as
                // progress.
                video_seekBar.setMax((int) mediaPlayer.getDuration());
                // Starts right away and ticks every 10 ms. A TimerTask is scheduled once only, so
                // a surface made again stops the last task and ticks with a new one.
                timerTask.cancel();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                };
                mUpdateProgressTimer.schedule(timerTask, 0, 10);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView not to release the SurfaceTexture itself when
                // it is destroyed.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mediaPlayer stays null until the surface first becomes available, which can come after
        // the first onResume, so the check skips that case.
        if (mediaPlayer!=null){
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves the foreground and restarts in onResume.
        if (mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress ticks, which would otherwise keep this finished screen alive.
        mUpdateProgressTimer.cancel();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the sizing rules from initView for the new orientation, using is_landscape for
        // the video's shape since the stored dimensions never change.
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            if (is_landscape){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tower_player.getLayoutParams();
                layoutParams.height = -1;
                layoutParams.width = (int)((float) MyUtils.getScreenHeight(this) /video_h*video_w);
                tower_player.setLayoutParams(layoutParams);
            }else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tower_player.getLayoutParams();
                layoutParams.width = (int)((float) video_w/video_h*MyUtils.getScreenHeight(this));
                layoutParams.height = MyUtils.getScreenHeight(this);
                tower_player.setLayoutParams(layoutParams);
            }
        }else {
            // Portrait uses one rule for both shapes, as initView does: full width, height scaled
            // by video_h/video_w.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tower_player.getLayoutParams();
            layoutParams.width = -1;
            layoutParams.height = (int)((float) MyUtils.getScreenWidth(this) /video_w*video_h);
            tower_player.setLayoutParams(layoutParams);
        }
    }
}
