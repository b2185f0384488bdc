// Stand-in for CircleDialog com.mylhyl.circledialog.params.ItemsParams (not served by a registry).
package com.mylhyl.circledialog.params;

/** Look of the dialog's item list rows. */
public class ItemsParams {
    public int textColor = 0xFF007AFF;
    public int backgroundColorPress = 0xFFEAEAEA;
}
