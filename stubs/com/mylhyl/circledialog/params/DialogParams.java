// Stand-in for CircleDialog com.mylhyl.circledialog.params.DialogParams (not served by a registry).
package com.mylhyl.circledialog.params;

/** The dialog window: pressed-row colour (used where a part sets none) and window animation style. */
public class DialogParams {
    public int backgroundColorPress = 0xFFEAEAEA;
    public int animStyle;
}
