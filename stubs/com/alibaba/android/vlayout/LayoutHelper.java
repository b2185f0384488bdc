// Stand-in for vlayout com.alibaba.android.vlayout.LayoutHelper (the served vlayout is built on android.support).
package com.alibaba.android.vlayout;

/**
 * How one DelegateAdapter section is laid out. Here every section sits in the VirtualLayoutManager's
 * grid; a helper only says how many columns its items share.
 */
public abstract class LayoutHelper {

    /** Items of this section side by side in a row (1: full width). */
    protected int getColumns() {
        return 1;
    }
}
