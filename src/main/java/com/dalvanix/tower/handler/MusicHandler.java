/*
 * Refreshes a label and a DdMusicDrawable's progress from an IMediaPlayer each time a message
 * reaches this handler. It never posts messages itself, so the caller decides when updates happen.
 * The three setters take WeakReferences built by the caller, and all three must be set before any
 * update runs.
 */
package com.dalvanix.tower.handler;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.widget.DdMusicDrawable;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MusicHandler extends Handler {
    private WeakReference<IMediaPlayer> mediaPlayer;
    private WeakReference<TextView> time;
    private WeakReference<DdMusicDrawable> drawable;

    public void setMediaPlayer(WeakReference<IMediaPlayer> mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setTime(WeakReference<TextView> time) {
        this.time = time;
    }

    public void setDrawable(WeakReference<DdMusicDrawable> drawable) {
        this.drawable = drawable;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A message that arrives before all three setters have run is ignored. A collected player
        // ends the update, while a collected label or drawable is only skipped.
        if (mediaPlayer != null && time != null && drawable != null) {
            IMediaPlayer player = mediaPlayer.get();
            if (player == null) {
                return;
            }
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            if (time.get() != null && time.get() != null) {
                if (MyUtils.SecFormat(duration) - MyUtils.SecFormat(position) == 0) {
                    time.get().setText("");
                } else {
                    time.get().setText((MyUtils.SecFormat(duration) - MyUtils.SecFormat(position)) + "秒");
                }
            }
            if (drawable != null && drawable.get() != null) {
                // Float division gives the played fraction, e.g. 45000 of 90000 gives 0.5. A zero
                // duration yields NaN or infinity, not an exception.
                drawable.get().setProgress((float) position / (float) duration);
            }
        }
    }
}
