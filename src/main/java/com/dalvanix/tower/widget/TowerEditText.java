/*
 * Subclasses EditText with the three standard view constructors and adds no behaviour, so layouts
 * can declare it under its own class name.
 */
package com.dalvanix.tower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TowerEditText extends EditText {
    public TowerEditText(Context context) {
        super(context);
    }

    public TowerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TowerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
