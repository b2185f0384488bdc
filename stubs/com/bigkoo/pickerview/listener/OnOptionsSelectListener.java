// Stand-in for Android-PickerView com.bigkoo.pickerview.listener.OnOptionsSelectListener (not served by a registry).
package com.bigkoo.pickerview.listener;

import android.view.View;

/** The picked index in each column (0 for unused columns) and the view the picker was shown for. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
