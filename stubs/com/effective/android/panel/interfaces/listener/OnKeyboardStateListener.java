// Stand-in for PanelSwitchHelper com.effective.android.panel.interfaces.listener.OnKeyboardStateListener (not served by a registry).
package com.effective.android.panel.interfaces.listener;

public interface OnKeyboardStateListener {
    void onKeyboardChange(boolean visible, int height);
}
