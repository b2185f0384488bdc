// Stand-in for vlayout com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper (the served vlayout is built on android.support).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** A staggered section; with no lane count given it has one lane, so its items are full width. */
public class StaggeredGridLayoutHelper extends LayoutHelper {
}
