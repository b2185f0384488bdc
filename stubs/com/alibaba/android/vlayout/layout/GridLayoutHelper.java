// Stand-in for vlayout com.alibaba.android.vlayout.layout.GridLayoutHelper (the served vlayout is built on android.support).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** A section laid out as a grid of spanCount columns. */
public class GridLayoutHelper extends LayoutHelper {

    private final int mSpanCount;

    public GridLayoutHelper(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
    }

    /** Whether a short last row stretches its items; rows here always keep column widths. */
    public void setAutoExpand(boolean isAutoExpand) {
    }

    @Override
    protected int getColumns() {
        return mSpanCount;
    }
}
