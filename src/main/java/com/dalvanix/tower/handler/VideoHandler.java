/*
 * Updates a "position/duration" time label and a LoadingLineView's progress from an IMediaPlayer
 * each time a message reaches this handler. The setters wrap each object in a new WeakReference,
 * so the handler does not keep the player or views alive. The player and line view must be set
 * before anything happens; the label is optional.
 */
package com.dalvanix.tower.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalvanix.tower.tools.MyUtils;
import com.dalvanix.tower.widget.LoadingLineView;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoHandler extends Handler {

    private WeakReference<IMediaPlayer> iMediaPlayer;
    private WeakReference<LoadingLineView> loadingLineView;
    private WeakReference<Activity> activity;
    private WeakReference<TextView> textView;

    public VideoHandler(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void setiMediaPlayer(IMediaPlayer iMediaPlayer) {
        this.iMediaPlayer = new WeakReference<>(iMediaPlayer);
    }

    public void setLoadingLineView(LoadingLineView loadingLineView) {
        this.loadingLineView = new WeakReference<>(loadingLineView);
    }

    public void setTextView(TextView textView) {
        this.textView = new WeakReference<>(textView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Without the player and line view the message is ignored. A missing or collected label is
        // only skipped.
        if (iMediaPlayer != null && loadingLineView != null) {
            IMediaPlayer player = iMediaPlayer.get();
            LoadingLineView lineView = loadingLineView.get();
            if (player == null || lineView == null) {
                return;
            }
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            TextView view = textView != null ? textView.get() : null;
            if(view!=null){
                // Both long values are cast to int before formatting, which keeps them exact only
                // up to Integer.MAX_VALUE.
                view.setText(MyUtils.ms2HMS((int)position)+"/"+MyUtils.ms2HMS((int)duration));
            }
            // The same values as the label, as a fraction, e.g. 30000 of 120000 gives 0.25.
            lineView.setProgress((float) position / (float) duration);
        }
    }
}
