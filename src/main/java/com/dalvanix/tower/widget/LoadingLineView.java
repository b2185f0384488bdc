/*
 * Draws a horizontal bar in one of two modes, chosen by isLoading. startLoading runs a repeating
 * animator that feeds loadingFraction to onDraw, and stopLoading cancels it and goes back to
 * drawing progress. setProgress stores a clamped fraction that onDraw turns into the filled length
 * and the thumb position. When seek is on, onTouchEvent drives setProgress while the finger moves
 * and calls the listener only when the finger lifts.
 */
package com.dalvanix.tower.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The thin line under the player. While loading, a bright segment grows from the centre to both
 * edges again and again; otherwise it shows the played fraction. With showCircle a thumb marks
 * the position, and with seek a touch moves it and reports the fraction to the listener.
 */
public class LoadingLineView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator loadingAnimator;
    private float loadingFraction;
    private boolean isLoading;
    private float progress;
    private boolean showCircle;
    private boolean seek;
    private OnTouchSeekBarListener listener;

    public interface OnTouchSeekBarListener {
        void seekTo(double position);
    }

    public LoadingLineView(Context context) {
        this(context, null);
    }

    public LoadingLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backPaint.setColor(0x33FFFFFF);
        linePaint.setColor(Color.WHITE);
    }

    public void startLoading() {
        // Calling it again while loading keeps the running animator instead of starting a second
        // one.
        if (isLoading) return;
        isLoading = true;
        loadingAnimator = ValueAnimator.ofFloat(0f, 1f);
        loadingAnimator.setDuration(600);
        // Each 600 ms cycle runs the fraction from 0 to 1 and starts over, redrawing on every
        // frame until stopLoading cancels it.
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loadingFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        loadingAnimator.start();
    }

    public void stopLoading() {
        isLoading = false;
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        invalidate();
    }

    /** The played fraction, 0 to 1. */
    public void setProgress(float progress) {
        // NaN and infinite values count as 0, and other values are clamped into 0 to 1; for
        // example, 1.3 becomes 1.
        if (Float.isNaN(progress) || Float.isInfinite(progress)) progress = 0;
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
        invalidate();
    }

    public boolean isSeek() {
        return seek;
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
    }

    public void setListener(OnTouchSeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Line thickness is 1.5 dp but never under 2 px; for example, density 1 gives 2 px and
        // density 3 gives 4.5 px. The bar is centred vertically.
        float lineH = Math.max(2f, getResources().getDisplayMetrics().density * 1.5f);
        float top = (h - lineH) / 2f;
        canvas.drawRect(0, top, w, top + lineH, backPaint);
        if (isLoading) {
            // For example, width 1000 and fraction 0.5 give a segment from 250 to 750 at alpha
            // 127, so the bright part widens as it fades out.
            float half = w / 2f * loadingFraction;
            linePaint.setAlpha((int) (255 * (1f - loadingFraction)));
            canvas.drawRect(w / 2f - half, top, w / 2f + half, top + lineH, linePaint);
            // Restores full opacity because the same paint also draws the progress bar.
            linePaint.setAlpha(255);
            return;
        }
        float x = w * progress;
        canvas.drawRect(0, top, x, top + lineH, linePaint);
        if (showCircle) {
            // The thumb radius is three line thicknesses, limited to half the view height so it
            // fits inside the view.
            canvas.drawCircle(x, h / 2f, Math.min(h / 2f, lineH * 3), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With seek off, or before layout has given the view a width, touches go to the default
        // handling and no fraction is computed.
        if (!seek || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking over the gesture while the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(fraction);
                return true;
            case MotionEvent.ACTION_UP:
                setProgress(fraction);
                if (listener != null) {
                    // Only the release reports a position; a cancelled gesture falls to the
                    // default case and reports nothing.
                    listener.seekTo(fraction);
                }
                return true;
            default:
                return true;
        }
    }
}
