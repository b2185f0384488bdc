// Stand-in for CircleDialog com.mylhyl.circledialog.params.ButtonParams (not served by a registry).
package com.mylhyl.circledialog.params;

/** Look of a dialog button (negative or positive). */
public class ButtonParams {
    public int textColor = 0xFF007AFF;
    public int backgroundColorPress = 0xFFEAEAEA;
}
