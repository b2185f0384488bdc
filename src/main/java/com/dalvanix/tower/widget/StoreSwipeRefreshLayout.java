/*
 * Decides for each gesture whether the refresh layout may intercept it. The down point is
 * recorded, and once a move goes further sideways than down and past the touch slop, the rest of
 * the gesture is left to the children.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves mostly horizontal drags (tab pagers inside it) to its
 * children instead of starting a refresh.
 */
public class StoreSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled touch slop from the system configuration, in pixels for this screen.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public StoreSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public StoreSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // For example, with a slop of 24 px, a move of 30 px across and 10 px down counts
                // as horizontal, while 30 across and 40 down still goes to the refresh check.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag here as well as on down makes each new gesture start
                // undecided.
                horizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
