/*
 * Plays the video at the path in the "video" extra on a TextureView with an IjkMediaPlayer. The
 * player is created only once the texture is available; it then gets a Surface wrapping the
 * texture, prepares asynchronously and starts from its prepared callback. The Surface is released
 * when the texture is destroyed and the player in onDestroy, and each reference is nulled
 * afterward.
 */
package com.dalvanix.tower.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;

import com.dalvanix.tower.R;
import com.dalvanix.tower.base.BaseActivity;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PreviewVideoActivity extends BaseActivity {
    private TextureView preview_texture;
    private IMediaPlayer mediaPlayer;
    private Surface surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        preview_texture = this.findViewById(R.id.preview_texture);
        String filepath = getIntent().getStringExtra("video");
        preview_texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Created here rather than in onCreate because the player needs a Surface, which
                // can exist only once the texture is available.
                mediaPlayer = new IjkMediaPlayer();
                try {
                    mediaPlayer.setDataSource(filepath);
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return;
                }
                surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        mp.start();
                    }
                });
                // Asynchronous so preparation does not block the UI thread; playback begins in
                // onPrepared.
                mediaPlayer.prepareAsync();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the framework release the SurfaceTexture.
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

    }
    @Override
    protected void onDestroy() {
        // Null when the texture never became available or the data source failed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
