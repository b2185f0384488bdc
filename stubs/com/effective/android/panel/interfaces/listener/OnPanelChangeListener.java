// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnPanelChangeListener (not served by a registry).
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

/** What the area under the input shows now: the keyboard, nothing, or a panel. */
public interface OnPanelChangeListener {
    void onKeyboard();

    void onNone();

    void onPanel(IPanelView panel);

    void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height);
}
