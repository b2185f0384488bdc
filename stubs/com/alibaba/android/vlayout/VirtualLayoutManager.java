// Stand-in for vlayout com.alibaba.android.vlayout.VirtualLayoutManager (the served vlayout is built on android.support).
package com.alibaba.android.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A vertical androidx GridLayoutManager whose row is divided into {@link #SPAN_TOTAL} spans;
 * DelegateAdapter gives each item the share of the row its section's LayoutHelper asks for.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    /** Divisible by every column count from 1 to 6. */
    static final int SPAN_TOTAL = 60;

    public VirtualLayoutManager(Context context) {
        super(context, SPAN_TOTAL);
    }
}
