// Stand-in for CircleDialog com.mylhyl.circledialog.callback.ConfigItems (not served by a registry).
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ItemsParams;

/** Lets the caller adjust the items part's ItemsParams before the dialog is built. */
public interface ConfigItems {
    void onConfig(ItemsParams params);
}
