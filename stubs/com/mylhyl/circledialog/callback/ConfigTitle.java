// Stand-in for CircleDialog com.mylhyl.circledialog.callback.ConfigTitle (not served by a registry).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TitleParams;

/** Lets the caller adjust the title part's TitleParams before the dialog is built. */
public interface ConfigTitle {
    void onConfig(TitleParams params);
}
