// Stand-in for CircleDialog com.mylhyl.circledialog.callback.ConfigButton (not served by a registry).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

/** Lets the caller adjust the button part's ButtonParams before the dialog is built. */
public interface ConfigButton {
    void onConfig(ButtonParams params);
}
