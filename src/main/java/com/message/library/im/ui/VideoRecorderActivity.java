/*
 * Records a short video while the record button is held down, then returns the generated uuid to
 * the caller. When the surface is created, the camera and a MediaPlayer are opened on it. Pressing
 * the record button unlocks the camera into a MediaRecorder and starts a progress animation, a
 * chronometer and a countdown. Lifting the finger, or the countdown ending, runs stopRecording,
 * which releases the recorder and camera and finishes the activity, setting RESULT_OK only when
 * the file exists and recording lasted over two seconds. The camera must be open from
 * surfaceCreated before a press, otherwise the press fails with a toast.
 */
package com.message.library.im.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.message.library.R;
import com.message.library.utils.FilePaths;
import com.message.library.utils.ToastUtil;
import com.message.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * 录像 activity
 *
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
    protected static final String TAG = VideoRecorderActivity.class.getSimpleName();

    /**
     * Key under which stopRecording returns the random uuid that also names the recorded file.
     */
    public static final String RESULT_EXTRA_UUID = "uuid";

    /**
     * Null whenever no recording is in progress; a press only starts recording when this is null,
     * and releaseMediaRecorder sets it back to null.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Created in surfaceCreated on the preview holder; released and nulled in surfaceDestroyed.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Set in surfaceCreated, and null if opening failed or after releaseCamera.
     */
    private Camera camera;
    private SurfaceHolder holder;
    private Button btn_recorder;
    private View mProgressView;
    private Chronometer chronometer_bottom;
    private ImageButton ib_player;
    /**
     * Built in onCreate from uuid; the recorder writes this path and the player reads it.
     */
    private String filePath = null;
    private AnimationSet mProgressAnimSet;
    private MyCountdown myCountdown;
    private String uuid;

    /**
     * Wall-clock time of the press that started recording, compared against in stopRecording.
     */
    private long startRecordingTime;
    // 为true时倒计时结束后会自动停止录像,为false那么录像将不会自动停止
    private boolean tipFlag = true;
    // 播放, 停止的标示
    private boolean playerFlag = false;

    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_recorder);

        // A fresh uuid per activity instance gives each recording its own file name.
        uuid = UUID.randomUUID().toString();

        // The parent folder is created first so the recorder can create the output file inside it.
        File file = new File(FilePaths.getVideoSaveParentFilePath(this));
        if(!file.exists()) {
            file.mkdirs();
        }
        filePath = FilePaths.getVideoFilePath(this, uuid);

        initProgressAnim();

        initView();
    }

    /**
     * 初始化进度的动画
     *
     */
    private void initProgressAnim() {
        // The cast requires the animation resource's root element to be a set.
        mProgressAnimSet = (AnimationSet) AnimationUtils.loadAnimation(VideoRecorderActivity.this, R.anim.video_recorder_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume posts another reveal of rl_layout after 2000 ms; nothing removes it on
        // pause.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rl_layout).setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * 初始化布局.
     */
    private void initView() {
        initTitle();
        back.setText("   ");
        title.setText(R.string.little_video);
        surfaceView = this.findViewById(R.id.surfaceView);
        FrameLayout frameLayout = findViewById(R.id.fl_surface_container);
        frameLayout.setLayoutParams(frameLayout.getLayoutParams());
        holder = surfaceView.getHolder();// 取得holder
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this); // holder加入回调接口
        // Fixes the surface buffer at 320x240 regardless of the view's size.
        holder.setFixedSize(320, 240);
        holder.setKeepScreenOn(true);
        // Touching the surface pauses playback; see onTouchListener.
        surfaceView.setOnTouchListener(onTouchListener);
        btn_recorder = findViewById(R.id.btn_recorder);
        btn_recorder.setOnTouchListener(mRecordTouchListener);
        mProgressView = findViewById(R.id.view_video_recorder_progress);
        ib_player = findViewById(R.id.ib_player);
        ib_player.setOnClickListener(listener);
        chronometer_bottom = findViewById(R.id.chronometer_bottom);
        // With "%s" only the elapsed time is shown.
        chronometer_bottom.setFormat("%s");
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_player) {
                try {
                    ib_player.setVisibility(View.GONE);
                    // playerFlag true means playback was paused mid-clip, so it just resumes;
                    // otherwise the player is reset and loaded from filePath again. Any failure,
                    // including a null player, is only printed, and the play button stays hidden.
                    if (playerFlag) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.setDisplay(surfaceView.getHolder());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // Seeking to 0 after start makes each fresh load play from the beginning.
                        mediaPlayer.seekTo(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Hold-to-record: down starts recording, up or cancel stops it.
     */
    private View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The null check stops a second press from restarting an active recording.
                    if (null == mediaRecorder) {
                        try {
                            File videoFile = new File(filePath);
                            mediaRecorder = new MediaRecorder();
                            // 1,Camera上添加lock、unlock动作函数，使得android系统能够或对camera进行访问。

                            camera.unlock();
                            // setCamera needs the camera unlocked in the step above; a null camera
                            // throws there and is handled by the catch below.
                            mediaRecorder.setCamera(camera);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                // Matches the 90 degree preview rotation; the hint is stored in
                                // the MP4 so players rotate the clip.
                                mediaRecorder.setOrientationHint(90);
                            }
                            // MediaRecorder requires sources before the output format and encoders
                            // after it; another order throws IllegalStateException.
                            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            String deviceModel = Build.MODEL;
                            LogUtil.print(TAG, "deviceModel:" + deviceModel);
                            CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                            CamcorderProfile camcorderProfile;

                            // Below API 11 the low profile is used; otherwise 480P is tried and,
                            // if get throws, the low profile is used instead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                            } else {
                                try {
                                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                                } catch (Exception e) {
                                    camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
                                }
                            }

                            // H264 is used only when the profile specifies it; any other codec
                            // maps to H263.
                            if (MediaRecorder.VideoEncoder.H264 == camcorderProfile.videoCodec) {
                                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                            } else {
                                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
                            }

                            mediaRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                            mediaRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
                            mediaRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);

                            // Model-specific values overwrite the profile's size and bitrate, e.g.
                            // "ZTE U817" records 320x240 at 76800 bps.
                            if(deviceModel.equals("Coolpad8085Q")){
                                mediaRecorder.setVideoSize(1280, 720);
                                mediaRecorder.setVideoEncodingBitRate(307200);
                            } else if (deviceModel.equals("ZTE U817")) {
                                mediaRecorder.setVideoSize(320, 240);
                                mediaRecorder.setVideoEncodingBitRate(76800);
                            }

                            mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
                            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

                            // prepare checks the whole configuration; any error here or in start
                            // goes to the catch below.
                            mediaRecorder.prepare();
                            mediaRecorder.start();

                            mProgressView.startAnimation(mProgressAnimSet);

                            // 当前的时间
                            long ss = SystemClock.elapsedRealtime();
                            // Setting the base to the current elapsed time makes the display count
                            // from 00:00 at the press.
                            chronometer_bottom.start();
                            chronometer_bottom.setBase(ss);

                            startRecordingTime = System.currentTimeMillis();
                            // Runs 10300 ms with 1000 ms ticks; onFinish stops a recording still
                            // running at that point.
                            myCountdown = new MyCountdown(10300, 1000);
                            myCountdown.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the recorder is released and the camera relocked so this
                            // process can use it again; lock may itself throw, which is only
                            // printed.
                            releaseMediaRecorder();
                            if (camera != null) {
                                try {
                                    camera.lock();
                                } catch (RuntimeException re) {
                                    re.printStackTrace();
                                }
                            }
                            ToastUtil.showShort(VideoRecorderActivity.this, R.string.im_record_video_failed);
                        }

                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (null != mediaRecorder) {
                        // Clearing tipFlag makes the still-running countdown's onFinish do
                        // nothing.
                        tipFlag = false;
                        stopRecording();
                    }

                    break;
                default:
                    break;
            }
            // Consuming every event keeps the gesture on this button, so the up event arrives.
            return true;
        }
    };

    // 点击SurfaceView来暂停播放
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pauses only active playback and sets playerFlag so the next play click resumes
            // instead of reloading; every down event is consumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ib_player.setVisibility(View.VISIBLE);
                    playerFlag = true;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Inner class reading the activity's tipFlag, so it can stop only recordings the user has not
     * already ended.
     */
    public class MyCountdown extends CountDownTimer {

        public MyCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (tipFlag) {
                stopRecording();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * 停止录像
     *
     */
    private void stopRecording() {
        //清楚进度条的动画.
        mProgressView.clearAnimation();
        // The recorder is released before the camera it uses; since the camera is released, every
        // branch below finishes the activity.
        chronometer_bottom.stop();
        releaseMediaRecorder();
        releaseCamera();

        // No output file means failure: toast and finish without a result, which leaves
        // RESULT_CANCELED.
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showShort(this, R.string.im_record_video_failed);
            finish();
            return;
        }

        long endRecordingTime = System.currentTimeMillis();
        // E.g. a start at 1000 ms and an end at 2900 ms gives 1900, which is at most 2000, so it
        // is rejected as too short and the file stays on disk.
        if (endRecordingTime - startRecordingTime <= 2000L) {
            ToastUtil.showShort(this, R.string.im_record_video_too_short);
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_UUID, uuid);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 停止Camera预览，并且释放Camera资源
    private void releaseCamera(){
        // Nulling the field makes later calls from surfaceDestroyed or onDestroy no-ops.
        if (camera != null){
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // 停止录制，释放资源
    private void releaseMediaRecorder(){
        // Listeners and preview are cleared before stop; stop can throw, e.g. when no data was
        // recorded yet, and every exception is only printed so release always runs.
        if (mediaRecorder != null){
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If opening or configuring the camera throws, the camera is released and nulled and no
        // player is created for this surface.
        try {
            // 开启相机
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait, matching the recorder's orientation
            // hint.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The player draws on the same holder as the preview, so playback appears where the
            // preview was.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnCompletionListener(completionListener);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview restarts on each surface change; it is skipped when the camera failed to
        // open.
        if(camera != null){
            camera.setDisplayOrientation(90);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 释放录制资源
        releaseMediaRecorder();
        // 释放相机资源
        releaseCamera();
        // playerFlag is reset so a player recreated with a new surface loads the file fresh.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playerFlag = false;
        }
    }

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // After the clip ends, the play button returns and the next click reloads from the
            // start.
            ib_player.setVisibility(View.VISIBLE);
            playerFlag = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both releases are no-ops when stopRecording or surfaceDestroyed already ran.
        releaseCamera();
        releaseMediaRecorder();
    }

    /**
     * 根据文件的路径得到文件的大小
     * @param filePath  文件的路径
     */
    public String formetFileSize(String filePath) {
        File file = new File(filePath);
        long blockSize = 0;
        if (!file.exists()) {
            return "0B";
        }

        try {
            // The stream is closed in finally even if available throws.
            FileInputStream fis = new FileInputStream(file);
            try {
                blockSize = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (blockSize < 1024) {
            fileSizeString = df.format((double) blockSize) + "B";
        } else if (blockSize < 1048576) {
            fileSizeString = df.format((double) blockSize / 1024) + "K";
        } else if (blockSize < 1073741824) {
            fileSizeString = df.format((double) blockSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) blockSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
