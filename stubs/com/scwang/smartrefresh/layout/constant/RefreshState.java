// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.constant.RefreshState (not served by a registry).
package com.scwang.smartrefresh.layout.constant;

/** The states SmartRefreshLayout reports to its header. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    Refreshing,
    RefreshFinish
}
