/*
 * Adapts SwipeRefreshLayout to a listener that receives the layout itself, so the caller can end
 * the refresh on the same object. The pull gesture and spinner come from SwipeRefreshLayout, and
 * refreshFinish hides the spinner.
 */
package com.message.library.im.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-down refresh around a PullableListView, on SwipeRefreshLayout: pulling calls onRefresh,
 * refreshFinish ends the spinner.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Each call replaces the single listener SwipeRefreshLayout holds, wrapping the caller's
        // one.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(PullToRefreshLayout.this);
            }
        });
    }

    /**
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        // Hides the spinner the same way for SUCCEED and FAIL.
        setRefreshing(false);
    }
}
