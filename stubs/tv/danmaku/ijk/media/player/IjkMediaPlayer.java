// Stand-in for ijkplayer tv.danmaku.ijk.media.player.IjkMediaPlayer (not served by a registry; its FFmpeg natives are absent).
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays through android.media.MediaPlayer. FFmpeg options are kept but only "start-on-prepared"
 * (ijkplayer's default 1: start as soon as prepared) changes what happens.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Pixel format RV32 as a FOURCC. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Map<String, String> mPlayerOptions = new HashMap<>();
    /** Like ijkplayer, calls before a data source is set (or after reset) do nothing and read 0. */
    private boolean mHasSource;

    public IjkMediaPlayer() {
    }

    /** FFmpeg profiling; nothing to profile here. */
    public static void native_profileBegin(String libName) {
    }

    /**
     * Format and codec options are dropped here, whereas ijkplayer hands them to FFmpeg; of the
     * player options only start-on-prepared is ever read.
     */
    public void setOption(int category, String name, String value) {
        if (category == OPT_CATEGORY_PLAYER) {
            mPlayerOptions.put(name, value);
        }
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mPlayer.setDataSource(path);
        mHasSource = true;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        if (mHasSource) mPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mHasSource) mPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mHasSource) mPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return mHasSource && mPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (mHasSource) mPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return mHasSource ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mHasSource ? mPlayer.getDuration() : 0;
    }

    @Override
    public void release() {
        mPlayer.release();
        mHasSource = false;
    }

    @Override
    public void reset() {
        mPlayer.reset();
        mHasSource = false;
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // Start-on-prepared works only through this wrapper, so with no setOnPreparedListener call
        // the player stays prepared but unstarted, unlike ijkplayer, whose core starts it itself.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!"0".equals(mPlayerOptions.get("start-on-prepared"))) {
                    mp.start();
                }
                if (listener != null) {
                    listener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        mPlayer.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // The sample aspect ratio is always reported as 1:1 here, unlike ijkplayer, which
                // reports the stream's own.
                listener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}
