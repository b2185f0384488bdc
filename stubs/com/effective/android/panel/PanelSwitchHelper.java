// Stand-in for PanelSwitchHelper com.effective.android.panel.PanelSwitchHelper (not served by a registry).
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.IPanelView;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the area under a chat input between the soft keyboard and the activity's PanelViews.
 * A trigger click shows its panel (hiding the keyboard) or, when that panel is already shown,
 * brings the keyboard back; a tap on the input field hides any panel. The input field is the first
 * EditText in the content view outside the panels.
 */
public class PanelSwitchHelper {

    private final Activity mActivity;
    private final List<OnKeyboardStateListener> mKeyboardListeners;
    private final List<OnEditFocusChangeListener> mFocusListeners;
    private final List<OnViewClickListener> mClickListeners;
    private final List<OnPanelChangeListener> mPanelListeners;
    private final List<PanelView> mPanels = new ArrayList<>();
    private EditText mInput;
    private PanelView mShown;

    private PanelSwitchHelper(Builder builder) {
        mActivity = builder.activity;
        mKeyboardListeners = builder.keyboardListeners;
        mFocusListeners = builder.focusListeners;
        mClickListeners = builder.clickListeners;
        mPanelListeners = builder.panelListeners;
        View content = mActivity.findViewById(android.R.id.content);
        collect(content);
        if (mInput != null) {
            mInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (OnEditFocusChangeListener l : mFocusListeners) {
                        l.onFocusChange(v, hasFocus);
                    }
                    if (hasFocus) {
                        showKeyboard();
                    }
                }
            });
            mInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnViewClickListener l : mClickListeners) {
                        l.onClickBefore(v);
                    }
                    showKeyboard();
                }
            });
        }
        for (final PanelView panel : mPanels) {
            View trigger = content.findViewById(panel.getBindingTriggerViewId());
            if (trigger == null) {
                continue;
            }
            trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnViewClickListener l : mClickListeners) {
                        l.onClickBefore(v);
                    }
                    if (mShown == panel) {
                        showKeyboard();
                    } else {
                        showPanel(panel);
                    }
                }
            });
        }
    }

    private void collect(View view) {
        if (view instanceof PanelView) {
            mPanels.add((PanelView) view);
            return;
        }
        if (mInput == null && view instanceof EditText) {
            mInput = (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    private InputMethodManager imm() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hidePanels() {
        for (PanelView panel : mPanels) {
            panel.setVisibility(View.GONE);
        }
        mShown = null;
    }

    private void setKeyboard(boolean visible) {
        if (mInput == null) {
            return;
        }
        if (visible) {
            mInput.requestFocus();
            imm().showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm().hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
        for (OnKeyboardStateListener l : mKeyboardListeners) {
            // The height is always 0 here, unlike the library, which passes the keyboard's
            // measured height.
            l.onKeyboardChange(visible, 0);
        }
    }

    private void showKeyboard() {
        hidePanels();
        setKeyboard(true);
        for (OnPanelChangeListener l : mPanelListeners) {
            l.onKeyboard();
        }
    }

    private void showPanel(final PanelView panel) {
        setKeyboard(false);
        hidePanels();
        mShown = panel;
        final int oldWidth = panel.getWidth();
        final int oldHeight = panel.getHeight();
        panel.setVisibility(View.VISIBLE);
        for (OnPanelChangeListener l : mPanelListeners) {
            l.onPanel(panel);
        }
        panel.post(new Runnable() {
            @Override
            public void run() {
                boolean portrait = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                for (OnPanelChangeListener l : mPanelListeners) {
                    l.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, panel.getWidth(), panel.getHeight());
                }
            }
        });
    }

    /** Closes any panel and the keyboard. */
    public void resetState() {
        hidePanels();
        setKeyboard(false);
        for (OnPanelChangeListener l : mPanelListeners) {
            l.onNone();
        }
    }

    /** Whether the content may scroll past the top while a panel is open; here the layout never moves. */
    public void scrollOutsideEnable(boolean enable) {
    }

    /** Back closes an open panel first; returns whether it did. */
    public boolean hookSystemBackByPanelSwitcher() {
        if (mShown == null) {
            return false;
        }
        hidePanels();
        for (OnPanelChangeListener l : mPanelListeners) {
            l.onNone();
        }
        return true;
    }

    public static class Builder {
        final Activity activity;
        final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        final List<OnEditFocusChangeListener> focusListeners = new ArrayList<>();
        final List<OnViewClickListener> clickListeners = new ArrayList<>();
        final List<OnPanelChangeListener> panelListeners = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        /** Whether the content may scroll past the top when a panel opens; here the layout never moves. */
        public Builder contentCanScrollOutside(boolean canScrollOutside) {
            return this;
        }

        /** Binds the helper to the activity's current content view. */
        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
