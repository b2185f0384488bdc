// Stand-in for PanelSwitchHelper com.effective.android.panel.view.panel.IPanelView (not served by a registry).
package com.effective.android.panel.view.panel;

/** A panel that can take the keyboard's place. */
public interface IPanelView {

    /** The id of the view whose click opens this panel, or View.NO_ID. */
    int getBindingTriggerViewId();
}
