/*
 * Plays the incoming-call alert through one shared instance. startPlay first stops any alert
 * already running, then starts a looping ringtone only in normal ringer mode and a repeating
 * vibration unless the phone is silent; stopPlay ends both. Both methods are synchronized on the
 * instance, so a start and a stop never interleave.
 */
package com.message.library.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.message.sdk.LinkApplication;
import com.message.sdk.utils.LogUtil;

/**
 * Ringing for an incoming call: the phone's ringtone, looped, as the ringer mode allows, and
 * vibration when asked for or when the phone is set to vibrate.
 */
public class SoundService {
    private static SoundService instance;
    /**
     * Pattern with repeat index 0: wait 800 ms, vibrate 800 ms, then loop from the start until
     * cancel().
     */
    private static final long[] VIBRATE_PATTERN = {800, 800};
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    public static synchronized SoundService getInstance() {
        if (instance == null)
            instance = new SoundService();
        return instance;
    }

    private SoundService() {
    }

    public synchronized void startPlay(boolean vibrate) {
        stopPlay();
        Context context = LinkApplication.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
            if (uri != null) {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    LogUtil.print(SoundService.class.getSimpleName(), "ringtone failed", e);
                    // The player created before the failure is released here, so stopPlay never
                    // sees a half-prepared player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
        // In normal mode vibration needs vibrate=true; in vibrate mode it always runs; in silent
        // mode it never runs. For example vibrate=false in normal mode gives the ringtone alone.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT && (vibrate || ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_PATTERN, 0);
            }
        }
    }

    public synchronized void stopPlay() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
