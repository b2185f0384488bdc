// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnViewClickListener (not served by a registry).
package com.effective.android.panel.interfaces.listener;

import android.view.View;

/** Told of a click on the input field or a panel trigger before the helper acts on it. */
public interface OnViewClickListener {
    void onClickBefore(View view);
}
