// Stand-in for CircleDialog com.mylhyl.circledialog.callback.ConfigDialog (not served by a registry).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

/** Lets the caller adjust the dialog part's DialogParams before the dialog is built. */
public interface ConfigDialog {
    void onConfig(DialogParams params);
}
