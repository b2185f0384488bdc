/*
 * A RecyclerView that stops intercepting move events while the hosting PlayerActivity reports
 * touch loading, and otherwise intercepts as usual.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.tower.activity.PlayerActivity;

public class MyRecyclerView extends RecyclerView {

    private PlayerActivity activity;

    public MyRecyclerView(Context context) {
        this(context,null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        // The cast requires a PlayerActivity context; any other context throws ClassCastException
        // here.
        activity = (PlayerActivity) context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the move with the touched child, so the list does not take it
        // over for scrolling.
        if ((ev.getAction() == MotionEvent.ACTION_MOVE) && activity.isTouchLoading()){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
