/*
 * Pages a vertical RecyclerView one item at a time through a PagerSnapHelper and turns
 * RecyclerView callbacks into page events. The child attach listener reports pages entering and
 * leaving. onScrollStateChanged picks the snapped page once scrolling stops, and selectPage
 * reports a page only if it differs from lastSelected. Set the pager listener before the list is
 * shown: attach events with no listener go unreported, while lastSelected is still set.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical full-page paging for a RecyclerView: each fling settles on one page. The listener hears
 * when a page is attached, when the list settles on a page and when a page leaves.
 */
public class PageLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private View lastSelected;
    /**
     * Kept so the same listener can be removed when the manager is detached from the window.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener;

    public interface OnViewPagerListener {
        void onPageRelease(View view);

        void onPageSelected(View view);

        void onPageAttached(View view);
    }

    public PageLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onViewPagerListener != null) {
                    onViewPagerListener.onPageAttached(view);
                }
                // The first page is selected as soon as it shows.
                if (lastSelected == null && getChildCount() == 1) {
                    selectPage(view);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (onViewPagerListener != null) {
                    onViewPagerListener.onPageRelease(view);
                }
                // Forgetting a detached page lets it be selected again when it scrolls back into
                // view.
                if (view == lastSelected) {
                    lastSelected = null;
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle list has finished snapping, so the snap helper now finds the page the list
        // settled on.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                selectPage(view);
            }
        }
    }

    private void selectPage(View view) {
        if (view == lastSelected) return;
        lastSelected = view;
        if (onViewPagerListener != null) {
            onViewPagerListener.onPageSelected(view);
        }
    }
}
