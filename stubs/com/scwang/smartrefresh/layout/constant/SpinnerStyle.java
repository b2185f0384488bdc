// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.constant.SpinnerStyle (not served by a registry).
package com.scwang.smartrefresh.layout.constant;

/** How a header moves while pulled; Translate: it slides down with the content. */
public enum SpinnerStyle {
    Translate
}
