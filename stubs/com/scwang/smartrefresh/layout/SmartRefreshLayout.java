// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by a registry).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Pull-to-refresh over androidx SwipeRefreshLayout (which draws the spinner), plus pull-up to load
 * more: an upward drag while the content can't scroll further down calls the load-more listener
 * once, until finishLoadMore. A RefreshHeader child in the layout is taken out of the view tree
 * (SwipeRefreshLayout shows one content child) and is told the pull progress and the refresh states.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final int mOwnChildCount;
    private final int mTouchSlop;
    private RefreshHeader mRefreshHeader;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private boolean mLoading;
    /** Set by finishLoadMoreWithNoMoreData: no more load-more until the next refresh finishes */
    private boolean mNoMoreData;
    private boolean mEnableLoadMore = true;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOwnChildCount = getChildCount();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setState(RefreshState.Refreshing);
                if (mRefreshHeader != null) {
                    mRefreshHeader.onReleased(SmartRefreshLayout.this, getHeight(), getHeight());
                    mRefreshHeader.onStartAnimator(SmartRefreshLayout.this, getHeight(), getHeight());
                }
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    // With no refresh listener, this stub ends the refresh at once.
                    // SmartRefreshLayout instead leaves the refresh running and closes it by
                    // itself after a delay.
                    finishRefresh();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // SmartRefreshLayout keeps its header in the view tree and lays it out above the content.
        // This stub removes the header, so the header view is never drawn and only receives the
        // pull and state callbacks.
        for (int i = getChildCount() - 1; i >= mOwnChildCount; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
                removeViewAt(i);
            }
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (old != state && mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    /** The view whose scrolling decides when a pull refreshes or loads: the content or a list inside it. */
    private View scrollingView() {
        View content = getChildCount() > mOwnChildCount ? getChildAt(mOwnChildCount) : null;
        View found = findScrollingView(content);
        return found != null ? found : content;
    }

    private static View findScrollingView(View view) {
        if (view == null || view instanceof RecyclerView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                View target = scrollingView();
                if (target == null || isRefreshing()) {
                    break;
                }
                if (dy > mTouchSlop && isEnabled() && !target.canScrollVertically(-1)) {
                    setState(RefreshState.PullDownToRefresh);
                    if (mRefreshHeader != null) {
                        // The stub reports the pull against twice the spinner's diameter, with
                        // twice that as the greatest drag. SmartRefreshLayout measures the pull
                        // against the header's own height instead. For example, an 80px spinner
                        // gives a height of 160, so a drag of 240px reports a percent of 1.5.
                        int height = getProgressCircleDiameter() * 2;
                        mRefreshHeader.onMoving(true, dy / height, (int) dy, height, height * 2);
                    }
                } else if (-dy > mTouchSlop && mLoadMoreListener != null && mEnableLoadMore && !mLoading && !mNoMoreData
                        && !target.canScrollVertically(1)) {
                    mLoading = true;
                    mLoadMoreListener.onLoadMore(this);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == RefreshState.PullDownToRefresh && !isRefreshing()) {
                    setState(RefreshState.None);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mRefreshHeader != null && mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            mRefreshHeader.onFinish(this, true);
        }
        setRefreshing(false);
        setState(RefreshState.None);
        mNoMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoadMore();
            }
        }, delayed);
        return this;
    }
}
