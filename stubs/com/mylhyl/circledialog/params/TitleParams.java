// Stand-in for CircleDialog com.mylhyl.circledialog.params.TitleParams (not served by a registry).
package com.mylhyl.circledialog.params;

import android.view.Gravity;

/** Look of the dialog title. padding is {left, top, right, bottom} in dp. */
public class TitleParams {
    public int textSize = 18;
    public int textColor = 0xFF000000;
    public int gravity = Gravity.CENTER;
    public int[] padding;
    public int backgroundColor;
}
