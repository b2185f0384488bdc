/*
 * Lets an outside listener see touch events while the RecyclerView decides whether to intercept
 * them, without changing that decision.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MapRecyclerVIew extends RecyclerView {


    private OnMapTouchEvent onMapTouchEvent;

    public void setOnMapTouchEvent(OnMapTouchEvent onMapTouchEvent) {
        this.onMapTouchEvent = onMapTouchEvent;
    }

    public MapRecyclerVIew(@NonNull Context context) {
        super(context);
    }

    public MapRecyclerVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapRecyclerVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The listener sees events only while they pass through interception; once the list has
        // taken the gesture, or a child has disallowed interception, later events skip this
        // method.
        if (onMapTouchEvent != null) {
            onMapTouchEvent.touchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Single-method callback that receives the MotionEvent.
     */
    public interface OnMapTouchEvent {
        public void touchEvent(MotionEvent e);
    }
}
