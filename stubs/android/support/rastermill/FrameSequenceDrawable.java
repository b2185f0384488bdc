// Stand-in for AOSP framesequence (rastermill) android.support.rastermill.FrameSequenceDrawable (not published).
package android.support.rastermill;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * Draws a FrameSequence and animates it on the UI thread: it starts when it becomes visible,
 * shows each frame for the frame's delay, and after the last frame of the last loop stops and
 * tells its OnFinishedListener. Frame bitmaps come from the BitmapProvider and go back to it.
 */
public class FrameSequenceDrawable extends Drawable implements Animatable, Runnable {

    /** Play the sequence once. */
    public static final int LOOP_ONCE = 1;
    /** Loop for ever. */
    public static final int LOOP_INF = 2;
    /** Loop as often as the file says. */
    public static final int LOOP_DEFAULT = 3;

    public interface BitmapProvider {
        Bitmap acquireBitmap(int minWidth, int minHeight);

        void releaseBitmap(Bitmap bitmap);
    }

    public interface OnFinishedListener {
        void onFinished(FrameSequenceDrawable drawable);
    }

    private static final BitmapProvider sAllocatingBitmapProvider = new BitmapProvider() {
        @Override
        public Bitmap acquireBitmap(int minWidth, int minHeight) {
            return Bitmap.createBitmap(minWidth, minHeight, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void releaseBitmap(Bitmap bitmap) {
        }
    };

    private final FrameSequence mFrameSequence;
    private final BitmapProvider mBitmapProvider;
    private final StandardGifDecoder mDecoder;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mFrame;
    private OnFinishedListener mOnFinishedListener;
    private int mLoopBehavior = LOOP_DEFAULT;
    private int mLoopsDone;
    private boolean mRunning;
    private boolean mFinishPending;

    public FrameSequenceDrawable(FrameSequence frameSequence) {
        this(frameSequence, sAllocatingBitmapProvider);
    }

    /** A null sequence draws nothing and never runs. */
    public FrameSequenceDrawable(FrameSequence frameSequence, BitmapProvider bitmapProvider) {
        // This stub accepts a null sequence, which then draws nothing. The AOSP drawable throws
        // IllegalArgumentException when the sequence or the provider is null.
        mFrameSequence = frameSequence;
        mBitmapProvider = bitmapProvider;
        mDecoder = frameSequence == null ? null : frameSequence.newDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return mBitmapProvider.acquireBitmap(width, height);
            }

            @Override
            public void release(Bitmap bitmap) {
                mBitmapProvider.releaseBitmap(bitmap);
            }

            @Override
            public byte[] obtainByteArray(int size) {
                return new byte[size];
            }

            @Override
            public void release(byte[] bytes) {
            }

            @Override
            public int[] obtainIntArray(int size) {
                return new int[size];
            }

            @Override
            public void release(int[] array) {
            }
        });
        if (mDecoder != null) {
            showNextFrame();
        } else if (frameSequence != null) {
            mFrame = frameSequence.getStill();
        }
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        mOnFinishedListener = onFinishedListener;
    }

    /** One of LOOP_ONCE, LOOP_INF, LOOP_DEFAULT. */
    public void setLoopBehavior(int loopBehavior) {
        mLoopBehavior = loopBehavior;
    }

    private void showNextFrame() {
        mDecoder.advance();
        Bitmap frame = mDecoder.getNextFrame();
        if (frame != null && frame != mFrame) {
            if (mFrame != null) {
                mBitmapProvider.releaseBitmap(mFrame);
            }
            mFrame = frame;
        }
        invalidateSelf();
    }

    /** How long the frame now shown stays; GIFs with no delay get the usual 100 ms. */
    private int currentDelay() {
        int delay = mDecoder.getDelay(mDecoder.getCurrentFrameIndex());
        return delay <= 10 ? 100 : delay;
    }

    private boolean lastLoopDone() {
        switch (mLoopBehavior) {
            case LOOP_ONCE:
                return true;
            case LOOP_INF:
                return false;
            default:
                int count = mDecoder.getNetscapeLoopCount();
                if (count == GifHeader.NETSCAPE_LOOP_COUNT_FOREVER) {
                    return false;
                }
                return count <= 0 || mLoopsDone >= count;
        }
    }

    @Override
    public void run() {
        if (!mRunning) {
            return;
        }
        if (mFinishPending) {
            mFinishPending = false;
            mRunning = false;
            if (mOnFinishedListener != null) {
                mOnFinishedListener.onFinished(this);
            }
            return;
        }
        // This stub decodes each frame right here on the UI thread, inside the scheduled callback.
        // The AOSP drawable decodes the next frame on its own background decoding thread.
        showNextFrame();
        if (mDecoder.getCurrentFrameIndex() == mDecoder.getFrameCount() - 1) {
            mLoopsDone++;
            mFinishPending = lastLoopDone();
        }
        scheduleSelf(this, SystemClock.uptimeMillis() + currentDelay());
    }

    @Override
    public void start() {
        if (mRunning || mDecoder == null || mDecoder.getFrameCount() < 2) {
            return;
        }
        mRunning = true;
        mLoopsDone = 0;
        mFinishPending = false;
        scheduleSelf(this, SystemClock.uptimeMillis() + currentDelay());
    }

    @Override
    public void stop() {
        mRunning = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart || changed) {
            stop();
            start();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFrame != null) {
            canvas.drawBitmap(mFrame, null, getBounds(), mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrameSequence == null ? -1 : mFrameSequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrameSequence == null ? -1 : mFrameSequence.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
