package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer list of a page whose last item holds ChildRecyclerView lists (a header over tabbed
 * lists). Scrolling up moves this list until its end, then the child; scrolling down moves the
 * child back to its top first, then this list.
 */
public class ParentRecyclerView extends RecyclerView implements NestedScrollingParent2 {

    public ParentRecyclerView(Context context) {
        super(context);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                // While the visible child list is scrolled away from its top, it owns the
                // vertical drag.
                return !isChildRecyclerViewCanScrollUp();
            }
        });
    }

    /** True when the child list now shown can still scroll towards its top. */
    public boolean isChildRecyclerViewCanScrollUp() {
        ChildRecyclerView child = findShownChild(this);
        return child != null && child.canScrollVertically(-1);
    }

    private static ChildRecyclerView findShownChild(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ChildRecyclerView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return (ChildRecyclerView) view;
            }
            if (view instanceof ViewGroup) {
                ChildRecyclerView found = findShownChild((ViewGroup) view);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        return target instanceof ChildRecyclerView && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        boolean parentTakes = (dy > 0 && canScrollVertically(1)) || (dy < 0 && !target.canScrollVertically(-1));
        if (parentTakes) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    }
}
