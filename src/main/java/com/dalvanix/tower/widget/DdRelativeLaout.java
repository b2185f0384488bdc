/*
 * Lets a nested-scrolling child be pulled open by dragging, and reports the drag to a listener.
 * dispatchTouchEvent tracks the y of the newest pointer and feeds a VelocityTracker. While the
 * stored nested-scroll target sits below this layout's top (getTop() > 0), each move is reported
 * through onTouch and kept from the children; otherwise onRepair is called and the event passes
 * on. Downward scroll distance that the child leaves unconsumed is also reported through onTouch.
 * When the finger lifts, onUp receives the last measured y velocity.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;

import com.dalvanix.tower.tools.NumberAnimator;

public class DdRelativeLaout extends RelativeLayout implements NestedScrollingParent {
    private OnDdTouchEventListener onDdTouchEventListener;
    private float now_y;
    private VelocityTracker mVelocityTracker;
    private float velocityY;
    private View target;

    public void setOnDdTouchEventListener(OnDdTouchEventListener onDdTouchEventListener) {
        this.onDdTouchEventListener = onDdTouchEventListener;
    }

    public DdRelativeLaout(Context context) {
        this(context,null);
    }

    public DdRelativeLaout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DdRelativeLaout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN){
            NumberAnimator.animationRelease();
            // Each new gesture first calls NumberAnimator.animationRelease, then resets the
            // reference y.
            now_y = ev.getY();
        }

        if (action == MotionEvent.ACTION_POINTER_DOWN ){
            now_y = ev.getY(ev.getPointerCount() -1);
        }

        if (action == MotionEvent.ACTION_POINTER_UP ){
            int last = ev.getPointerCount() - 1;
            // During ACTION_POINTER_UP the lifting pointer is still counted. If it is the last
            // one, the reference moves to the pointer before it; with 3 pointers and index 2
            // lifting, index 1 is used.
            now_y = ev.getY(ev.getActionIndex() == last ? last - 1 : last);
        }

        if (action == MotionEvent.ACTION_POINTER_2_DOWN ) {
            now_y = ev.getY(ev.getPointerCount() - 1);
        }
        if (action == MotionEvent.ACTION_POINTER_2_UP ) {
            now_y = ev.getY(ev.getPointerCount() - 1);
        }

        if (action == MotionEvent.ACTION_MOVE){
            // Velocity is measured in pixels per second and capped at 16000. Only the value from
            // the latest move is kept for onUp.
            mVelocityTracker.computeCurrentVelocity(1000, 16000);
            velocityY = mVelocityTracker.getYVelocity();

            //计算出 上次的坐标 和 现在的坐标 差距的像素
            float move = now_y - ev.getY(ev.getPointerCount() -1);
            //把 现在的坐标 记录下来
            now_y = ev.getY(ev.getPointerCount() -1);
            // move is the previous y minus the current y, so dragging down from 500 to 520 gives
            // -20. This matches the sign of a negative dyUnconsumed in onNestedScroll.
            if (target != null && target.getTop() > 0){
                if (onDdTouchEventListener != null){
                    onDdTouchEventListener.onTouch(move,false);
                }
                //目标视图被拉开时，事件不再向子视图分发
                return true;
            }
            if (onDdTouchEventListener != null){
                onDdTouchEventListener.onRepair();
            }
        }
        if(action == MotionEvent.ACTION_UP) {
            if (onDdTouchEventListener != null){
                onDdTouchEventListener.onUp(velocityY);
            }
            releaseVelocityTracker();
        }
        return super.dispatchTouchEvent(ev);
    }

    //记录嵌套滑动的子view
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Any nested scroll on any axis is accepted. The scrolling descendant is stored as target
        // for the getTop check in dispatchTouchEvent.
        this.target = target;
        return true;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        //dyUnconsumed  > 0 代表布局往上划，否则代表布局往下拉
        //Consumed：消费；Unconsumed：未消费。代表滑动的view消费没消费

        if (dyUnconsumed < 0){
            // Only negative, downward leftovers are reported. isConsumed tells the listener
            // whether the child also scrolled in the same step.
            if (onDdTouchEventListener != null){
                //dyUnconsumed为 未消费的距离，dyConsumed 则是当前view的移动距离
                onDdTouchEventListener.onTouch((float)dyUnconsumed,dyConsumed != 0);
            }
        }
    }


    private void acquireVelocityTracker(MotionEvent event) {
        if(mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Called only on ACTION_UP. The next event's acquireVelocityTracker then obtains a fresh
     * tracker.
     */
    private void releaseVelocityTracker() {
        if(mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public interface OnDdTouchEventListener{
        void onUp(float velocity);
        void onTouch(float move,boolean isConsumed);
        void onRepair();
    }

}
