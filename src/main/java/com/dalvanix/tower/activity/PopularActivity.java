/*
 * Splash screen that plays the start_x.gif asset once, then opens MainActivity and finishes. A 600
 * ms delayed check also moves on if the animation is not running by then. A failure to open the
 * asset starts MainActivity at once.
 */
package com.dalvanix.tower.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.rastermill.FrameSequence;
import android.support.rastermill.FrameSequenceDrawable;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;
import com.dalvanix.tower.tools.MyLog;

import java.io.IOException;

public class PopularActivity extends BaseActivity {
    private ImageView image_background;
    private FrameSequenceDrawable drawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_popular);
        this.image_background = findViewById(R.id.image_background);
        FrameSequence frameSequence = null;
        try {
            frameSequence = FrameSequence.decodeStream(getAssets().open("start_x.gif"));
        } catch (IOException e) {
            // On this path MainActivity is started but this screen is not finished, and execution
            // continues with the drawable setup.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            e.printStackTrace();
        }
        drawable = new FrameSequenceDrawable(frameSequence);
        // 播放一次，通过 setOnFinishedListener 获取播放完成回调。
        drawable.setLoopBehavior(1);
        drawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
            @Override
            public void onFinished(FrameSequenceDrawable drawable) {
                MyLog.i("dddd","播放完成");
                Intent intent = new Intent(PopularActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        this.image_background.setImageDrawable(drawable);
        // Handles playback that has already stopped or never began within 600 ms; while it is
        // still running, the finish listener does the navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!drawable.isRunning()){
                    Intent intent = new Intent(PopularActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },600);
    }


}
