// Stand-in for SmartRefreshLayout 1.x com.scwang.smartrefresh.layout.api.RefreshKernel (not served by a registry).
package com.scwang.smartrefresh.layout.api;

/** Handed to a header when it is set up; the stand-in offers a header nothing to call on it. */
public interface RefreshKernel {
}
