// Stand-in for vlayout com.alibaba.android.vlayout.layout.FixLayoutHelper (the served vlayout is built on android.support).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * A section pinned at a corner of the list (alignType, x and y offsets). The stand-in lays it out
 * in the list as a full-width item instead of floating it.
 */
public class FixLayoutHelper extends LayoutHelper {

    public FixLayoutHelper(int alignType, int x, int y) {
    }
}
