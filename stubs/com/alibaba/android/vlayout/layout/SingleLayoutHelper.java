// Stand-in for vlayout com.alibaba.android.vlayout.layout.SingleLayoutHelper (the served vlayout is built on android.support).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/** A section of one full-width item. */
public class SingleLayoutHelper extends LayoutHelper {
}
