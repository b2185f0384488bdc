// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener (not served by a registry).
package com.effective.android.panel.interfaces.listener;

import android.view.View;

public interface OnEditFocusChangeListener {
    void onFocusChange(View view, boolean hasFocus);
}
