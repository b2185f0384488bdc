// Stand-in for PanelSwitchHelper com.effective.android.panel.view.panel.PanelView (not served by a registry).
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel shown in place of the keyboard. Its children in the layout are its content. The view
 * that opens it is named by this view's android:tag: the id name of the trigger (e.g.
 * android:tag="add_btn" for @id/add_btn); the stand-in declares no attributes of its own.
 */
public class PanelView extends FrameLayout implements IPanelView {

    public PanelView(Context context) {
        this(context, null);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    @Override
    public int getBindingTriggerViewId() {
        Object tag = getTag();
        if (!(tag instanceof CharSequence)) {
            return View.NO_ID;
        }
        int id = getResources().getIdentifier(tag.toString(), "id", getContext().getPackageName());
        return id == 0 ? View.NO_ID : id;
    }
}
