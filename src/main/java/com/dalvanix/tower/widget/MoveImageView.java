/*
 * An ImageView that resizes itself with a two-finger pinch and reports short taps. onTouchEvent
 * keeps a MODE state: the first finger sets DRAG, and a second finger switches to ZOOM and records
 * the distance between the fingers. Later moves in ZOOM grow or shrink the view's frame about its
 * centre through setMyFrame and Change. When the last finger lifts, a press shorter than 300 ms
 * calls the registered listener, and limitSize enlarges the view back to at least one third of the
 * screen on each axis. setControl(false) stops moves from resizing the view, while taps still
 * report.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView {


    /**
     * Caches the screen size in pixels and derives the minimums that limitSize enforces; on a
     * 1080x1920 screen min_w is 360 and min_h is 640.
     */
    private void inti(Context context) {
        this.mContext = context;
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        max_w = dm.widthPixels;
        max_h = dm.heightPixels;
        min_h = max_h / 3;
        min_w = max_w / 3;
    }

    public boolean isControl() {
        return isControl;
    }

    public void setControl(boolean control) {
        isControl = control;
    }

    public MoveImageView(Context context) {
        this(context, null);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inti(context);
    }

    /**
     * Bounds last given by layout or set by Change; each is -1 until the first layout.
     */
    private int start_Top = -1, start_Right = -1, start_Bottom = -1,
            start_Left = -1;
    private Context mContext;

    public void setListener(OnSingleOnClickListener listener) {
        this.listener = listener;
    }

    private OnSingleOnClickListener listener;
    /**
     * When false, onTouchEvent skips moves, so no pinch resizing happens, but taps still reach the
     * listener and limitSize still runs on lift.
     */
    private boolean isControl = true;

    public interface OnSingleOnClickListener {
        void onClick();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        start_Top = t;
        start_Left = l;
        start_Bottom = b;
        start_Right = r;
    }

    private int max_h, min_h, min_w, max_w;

    private int start_x, start_y, current_x, current_y;
    private float beforeLenght, afterLenght;// 两触点距离
    private float scale_temp;

    private int current_Top, current_Right, current_Bottom, current_Left;
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap (under 300 ms) from a
     * longer press.
     */
    private long now_time;

    private enum MODE {
        NONE, DRAG, ZOOM
    }

    private MODE mode = MODE.NONE;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking off the pointer index lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
        // any finger, not only the second.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                now_time = System.currentTimeMillis();
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = MODE.ZOOM;
                // Baseline distance that setMyFrame compares against; it must be set before any
                // ZOOM move.
                beforeLenght = getDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isControl)
                    onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                if (System.currentTimeMillis() - now_time < 300 && listener != null) {
                    listener.onClick();
                }
                limitSize();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, NONE makes the next move re-anchor the start point instead
                // of continuing the pinch.
                mode = MODE.NONE;
                break;
        }
        // Consuming every event keeps this view receiving the rest of the gesture.
        return true;
    }

    void onTouchDown(MotionEvent event) {
        mode = MODE.DRAG;
        start_x = (int) event.getRawX();
        start_y = (int) event.getRawY();
    }

    void onTouchMove(MotionEvent event) {

        // Only ZOOM changes the view here; NONE re-anchors start_x and start_y to the current raw
        // position and returns to DRAG.
        switch (mode) {
            case DRAG:
                break;
            case NONE:
                current_x = (int) event.getRawX();
                current_y = (int) event.getRawY();
                start_x = current_x;
                start_y = current_y;
                mode = MODE.DRAG;

                break;
            case ZOOM:
                setMyFrame(event);

                break;
        }
    }

    /**
     * 两手指触碰距离
     */
    float getDistance(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers; it is reached
        // only on POINTER_DOWN or in ZOOM mode.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) (Math.sqrt(x * x + y * y));
    }

    /**
     * @param x1 距离x1
     * @param y1 距离y1
     * @param x2 距离x2
     * @param y2 距离y2
     * @return 两点距离
     */
    private float getDistance(int x1, int y1, int x2, int y2) {
        int x = x2 - x1;
        int y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    void setMyFrame(MotionEvent event) {
        afterLenght = getDistance(event);
        float gapLenght = afterLenght - beforeLenght;
        // The 5 px dead zone ignores finger jitter; without it every tiny move would resize the
        // frame.
        if (Math.abs(gapLenght) > 5) {
            // Example: a distance change from 200 to 220 gives scale 1.1, so a 500x800 view grows
            // by 50 and 80, and Change gets 25 and 40 per side. Updating beforeLenght makes the
            // next step relative to this one, so the scales compound.
            scale_temp = afterLenght / beforeLenght;
            beforeLenght = afterLenght;
            int h = (int) (getWidth() * scale_temp - getWidth());
            Change(h / 2, (int) (getHeight() * scale_temp - getHeight()) / 2);
        }
    }


    /**
     * 图片限制尺寸  最小等于屏幕1/3
     */
    void limitSize() {
        int current_w = getWidth();
        int current_h = getHeight();
        if (current_h < min_h || current_w < min_w) {
            // Each axis below its minimum moves by half its gap to it. Example: width 300 against
            // 360 gives 30 per side.
            int max_h_diff = Math.max(0, (min_w - current_w) / 2);
            // Math.max stops an axis that already meets its minimum from shrinking: height 900
            // against 640 gives max(0, -130) = 0.
            int max_w_diff = Math.max(0, (min_h - current_h) / 2);
            Change(max_h_diff, max_w_diff);
        }

    }

    /**
     * 图片缩放
     */
    private void Change(int h, int w) {
        // The first argument moves left and right outward and the second moves top and bottom by
        // the same amount, so the frame changes about its centre; negative values shrink it.
        current_Left = getLeft() - h;
        current_Top = getTop() - w;

        current_Right = getRight() + h;
        current_Bottom = getBottom() + w;

        start_Left = current_Left;
        start_Top = current_Top;
        start_Right = current_Right;
        start_Bottom = current_Bottom;

        // setFrame sets this view's bounds directly, and start_* is updated above to match.
        setFrame(current_Left, current_Top, current_Right, current_Bottom);
    }


}
