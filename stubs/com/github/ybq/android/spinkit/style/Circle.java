// Stand-in for SpinKit com.github.ybq.android.spinkit.style.Circle (not served by a registry).
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** Twelve dots on a ring that fade in turn, one turn a second, while running. */
public class Circle extends Drawable implements Animatable, Runnable {

    private static final int DOTS = 12;
    private static final long TURN_MS = 1200;
    private static final long FRAME_MS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;
    private boolean mRunning;
    private long mStart;

    public Circle() {
        mPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 6f;
        float phase = ((SystemClock.uptimeMillis() - mStart) % TURN_MS) / (float) TURN_MS;
        for (int i = 0; i < DOTS; i++) {
            float lag = (phase - i / (float) DOTS + 1f) % 1f;
            // The stub fades each dot through its alpha. SpinKit's Circle instead grows and
            // shrinks its dots in turn.
            mPaint.setAlpha((int) (mAlpha * (1f - lag)));
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(b.exactCenterX() + (float) Math.sin(angle) * (radius - dot),
                    b.exactCenterY() - (float) Math.cos(angle) * (radius - dot), dot, mPaint);
        }
    }

    @Override
    public void run() {
        if (mRunning) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStart = SystemClock.uptimeMillis();
            scheduleSelf(this, mStart + FRAME_MS);
        }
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
    public void setAlpha(int alpha) {
        mAlpha = alpha;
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
