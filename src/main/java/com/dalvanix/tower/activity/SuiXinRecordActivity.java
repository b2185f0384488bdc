/*
 * Records a voice note while the user holds a button, plays it back, and publishes it. A press
 * posts a delayed start message to recordHandler. When that message fires, RecordTimeTask starts
 * MediaRecorder and a one-second timer drives the seconds counter. Lifting the finger stops the
 * recorder and shows the playback row. Tapping that row replays the file through an IjkMediaPlayer
 * while a 10 ms timer sends message 0 to MusicHandler. Confirming runs sendNote on a worker
 * thread: it fetches a signature, hands the file to Utils.pushVideo, waits on a latch, then posts
 * the returned URL and file id to /note.
 */
package com.dalvanix.tower.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.handler.MusicHandler;
import com.dalvanix.tower.nettools.TowerHttpUtils;
import com.dalvanix.tower.tools.MyLog;
import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.tools.ToastUtils;
import com.dalvanix.tower.tools.WeiboDialogUtils;
import com.dalvanix.tower.widget.DdMusicDrawable;
import com.dalvanix.tower.widget.VoiceRecordDialogUtils;
import com.tencent.qcloud.xiaoshipin.PushDataBean;
import com.tencent.qcloud.xiaoshipin.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class SuiXinRecordActivity extends BaseActivity {

    private MediaRecorder mMediaRecorder;
    /**
     * Every take uses this one output path, so each recording overwrites the last. startRecord
     * writes MPEG-4/AAC audio here, and both playback and upload read the same path.
     */
    private String mp3name1 = MyUtils.recordPath + "/media.mp3";
    private ImageView dd_voice_record;
    private VoiceRecordDialogUtils dialogUtils;
    private Dialog recodDialog;
    private MusicHandler handler;
    private Timer recordTimer;
    private Timer musicTimer;
    /**
     * True only once a delayed start has fired with a live recorder. The touch listener uses it to
     * choose between cancelling the pending start and stopping the recording.
     */
    private boolean isStart;
    private TextView dd_music_time;
    private RelativeLayout dd_voice;
    private IMediaPlayer mediaPlayer;
    /**
     * These are the message codes for recordHandler. RECORD_AUDIO is also the permission request
     * code that onRequestPermissionsResult checks.
     */
    private static final int START_RECORD_CODE = 291;
    private static final int RECORD_TIME_CODE = 292;
    private static final int RECORD_AUDIO = 293;
    /**
     * The no-argument constructor runs during field initialisation, so this handler is bound to
     * the main looper. Timer threads post here, which keeps the recorder start and the dialog
     * updates on the UI thread.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_RECORD_CODE) {
                // Constructing RecordTimeTask calls startRecord, so the recorder is already
                // running, or has failed and been nulled, before the first tick is scheduled at
                // delay 0.
                recordTimer = new Timer();
                recordTask = new RecordTimeTask();
                recordTimer.schedule(recordTask, 0, 1000);
                // A failed startRecord leaves mMediaRecorder null, so isStart stays false and the
                // release only cancels instead of calling stopRecord.
                isStart = mMediaRecorder != null;
            } else if (msg.what == RECORD_TIME_CODE) {

                // The count is shown before it is incremented, so the first tick shows 0秒. After
                // ticks at 0, 1 and 2 s, time holds 3.
                dialogUtils.setVoice_record_time(time + "秒");
                time++;
            }
        }
    };
    private TimerTask timerTask;
    /**
     * Count of one, created anew for each upload. sendNote() waits on it until pushVideo counts it
     * down.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Seconds counter, advanced by RECORD_TIME_CODE messages and reset to 0 on every release.
     */
    private int time;
    private TimerTask recordTask;
    private TextView sx_voice_confirm;
    private Dialog dialog;
    /**
     * Length in seconds of the last finished take. It is copied from time before time is reset,
     * and written back to dd_music_time when playback completes.
     */
    private int now_src_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sx_record);
        dialogUtils = new VoiceRecordDialogUtils();

        initView();
    }

    private void initView() {
        dd_voice_record = findViewById(R.id.dd_voice_record);
        sx_voice_confirm = findViewById(R.id.sx_voice_confirm);
        dd_music_time = findViewById(R.id.dd_music_time);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sx_voice_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dd_voice is visible only between a finished take and its deletion, so this gate
                // means a recording exists on disk.
                if (dd_voice.getVisibility() == View.VISIBLE) {
                    dialog = WeiboDialogUtils.createLoadingDialog(SuiXinRecordActivity.this, "发布中...");

                    // The loading dialog is created here on the UI thread; sendNote's worker
                    // closes it through the main looper.
                    sendNote();
                } else {
                    ToastUtils.showToast("请先录一段音");
                }
            }
        });
        findViewById(R.id.dd_voice_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dd_voice.setVisibility(View.GONE);
                sx_voice_confirm.setTextColor(Color.parseColor("#999999"));
                // The player is stopped and released along with hiding the row, so nothing keeps
                // playing once the take is discarded.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                cancelMusicTimer();
            }
        });
        dd_voice = findViewById(R.id.dd_voice);
        dd_voice_record.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without the permission, every touch, including the release, is consumed here and
                // nothing is recorded. The user must press again after granting.
                if (ActivityCompat.checkSelfPermission(SuiXinRecordActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SuiXinRecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO);
                    ToastUtils.showToast("请允许相关权限");
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按住两秒后才开始录音
                        recodDialog = dialogUtils.createRecordingDialog(SuiXinRecordActivity.this);
                        // Releasing within those 2 s removes this message, so no recorder is ever
                        // created for a short tap.
                        recordHandler.sendEmptyMessageDelayed(START_RECORD_CODE, 2000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // ACTION_CANCEL is treated like a release, so a gesture taken over by a
                        // parent view still stops the recorder or drops the pending start.
                        if (!isStart) {
                            recordHandler.removeMessages(START_RECORD_CODE);
                        } else {
                            stopRecord();
                            dd_voice.setVisibility(View.VISIBLE);
                            // Example: after the 2 s hold, recording for 2.5 s gets ticks at 0, 1
                            // and 2 s, so the label reads 3s.
                            dd_music_time.setText(time + "s");
                            now_src_time = time;
                            sx_voice_confirm.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                        // The task and timer are cleared in both branches; they exist only if the
                        // start message fired.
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
                        isStart = false;
                        time = 0;
                        break;

                }
                return true;
            }
        });
        findViewById(R.id.dd_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any previous player and timer are torn down first, so repeated taps restart
                // playback from the beginning instead of stacking players.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                cancelMusicTimer();
                mediaPlayer = new IjkMediaPlayer();
                try {
                    mediaPlayer.setDataSource(mp3name1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        // Playback starts only when asynchronous preparation completes, inside the
                        // player's callback.
                        mp.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        cancelMusicTimer();
                        dd_voice.setBackgroundResource(R.drawable.diandi_music_select);
                        dd_music_time.setText(now_src_time + "s");
                    }
                });
                dd_voice.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mediaPlayer.prepareAsync();
                handler = new MusicHandler();

                DdMusicDrawable drawable = new DdMusicDrawable();
                drawable.setCornerRadius(MyUtils.convertDpToPixel(15));
                drawable.setColor(Color.WHITE);
                dd_voice.setBackground(drawable);
                // MusicHandler gets the drawable, player and duration view only through weak
                // references, so it does not keep them alive after the activity is gone.
                handler.setDrawable(new WeakReference<>(drawable));
                handler.setMediaPlayer(new WeakReference<>(mediaPlayer));
                handler.setTime(new WeakReference<>(dd_music_time));
                musicTimer = new Timer();
                // cancelMusicTimer later stops this task and timer and clears any queued message
                // 0.
                timerTask = new MusicTimetask(handler);
                // 每 10ms 刷新一次播放进度
                musicTimer.schedule(timerTask, 0, 10);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading index 0.
        if (requestCode == RECORD_AUDIO) {
            if (!(grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ToastUtils.showToast("录音权限被拒绝");
            }
        }
    }

    /**
     * Posts an empty message 0 to the music handler on every timer tick. Holds the handler only
     * weakly, and posts nothing once it is gone.
     */
    class MusicTimetask extends TimerTask {
        private WeakReference<Handler> handlerWeakReference;

        public MusicTimetask(Handler handler) {
            handlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerWeakReference.get();
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Recording starts as a side effect of constructing this task, so it must be created on the
     * main thread via recordHandler. Each run only posts a tick.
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

    /**
     * Each step is null-guarded, so this can run whether or not playback ever started. Removing
     * message 0 drops ticks that were already queued when the timer stopped.
     */
    private void cancelMusicTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * The callers run on sendNote's worker thread, so closing the dialog is posted to the main
     * looper.
     */
    private void closeLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WeiboDialogUtils.closeDialog(dialog);
            }
        });
    }

    /**
     * BASE divides the recorder's max amplitude in updateMicStatus.
     */
    private int BASE = 1;
    private int SPACE = 100;

    /**
     * Configuration must follow the MediaRecorder order shown: source, format, encoder, file,
     * prepare, start. A call out of order throws IllegalStateException. Either caught exception
     * releases and nulls the recorder, which the caller reads as a failed start.
     */
    public void startRecord() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        }
        try {
            //设置音频录入源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            //设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            //设置音频编码
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置输出文件的路径
            mMediaRecorder.setOutputFile(mp3name1);
            mMediaRecorder.prepare();
            //开始录制
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }

    }

    /**
     * mMediaRecorder must be non-null here. stop throws a RuntimeException when no valid audio was
     * captured, for example when stopped right after starting. In that case reset and release
     * still free the recorder, and either way the field ends null.
     */
    public void stopRecord() {
        try {
            mMediaRecorder.stop();
            //释放MediaRecorder资源
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            //停止失败时重置后再释放
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping a pending delayed start keeps a press still in progress from beginning a
        // recording after the activity is destroyed.
        recordHandler.removeCallbacksAndMessages(null);
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        cancelMusicTimer();
        // The null check is needed because stopRecord dereferences the recorder without testing
        // it.
        if (mMediaRecorder != null) {
            stopRecord();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void sendNote() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // The network calls and the latch wait block, so the whole publish runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jinKe = "";
                try {
                    Response response = TowerHttpUtils.Get("/basic/signature")
                            .build().execute();
                    String body = response.body().string();
                    MyLog.i("dddd", "body : " + body);
                    JSONObject jsonObject1 = new JSONObject(body);
                    // Only code 200 yields a signature. Any other code or a parse error leaves
                    // jinKe empty, which ends the upload below.
                    if (jsonObject1.getInt("code") == 200) {
                        JSONObject data = jsonObject1.optJSONObject("data");
                        jinKe = data.optString("signature");
                    } else {
                        ToastUtils.showToast("获取签名失败");
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("获取签名失败");
                }
                if (TextUtils.isEmpty(jinKe)) {
                    ToastUtils.showToast("签名获取失败");
                    closeLoadingDialog();
                    return;
                }
                ArrayList<PushDataBean> dataBeans = new ArrayList<>();

                // A CountDownLatch cannot be reset once it reaches zero, so each upload needs a
                // fresh one; otherwise await would return at once.
                countDownLatch = new CountDownLatch(1);
                Utils.pushVideo(SuiXinRecordActivity.this, mp3name1, jinKe, dataBeans, countDownLatch, null);
                try {
                    // Blocks the worker until pushVideo counts the latch down.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The note refers to the uploaded file by the URL and file id of the first
                    // entry in dataBeans, with fileType 1 for a voice note; the text activity
                    // sends 2.
                    jsonObject.put("url", dataBeans.get(0).getFileUrl());
                    jsonObject.put("file_id", dataBeans.get(0).getFileId());
                    jsonObject.put("fileType", "1");

                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    Response response = TowerHttpUtils.PostString("/note").mediaType(JSON).content(jsonObject.toString())
                            .build().execute();
                    MyLog.i("dddd", "body : " + response.body().string());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("发送成功");
                            WeiboDialogUtils.closeDialog(dialog);
                        }
                    });
                    // Any /note reply that arrives without an IOException counts as success; its
                    // body is only logged.
                    finish();
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("发送失败");
                    closeLoadingDialog();
                }
            }
        }).start();
    }

    private void updateMicStatus() {
        // 读取当前声音的分贝值
        if (mMediaRecorder != null) {
            // With BASE at 1, the ratio is the raw max amplitude since the last call. An amplitude
            // of 1000 gives 20 × log10(1000) = 60 dB, and ratios of 1 or less stay at 0.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            Log.i("dddd", "分贝值：" + db);
        }
    }

}
