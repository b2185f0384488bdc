// Stand-in for CircleDialog com.mylhyl.circledialog.view.listener.OnLvItemClickListener (not served by a registry).
package com.mylhyl.circledialog.view.listener;

import android.view.View;
import android.widget.AdapterView;

/** An item of the dialog's list was tapped; return true to close the dialog. */
public interface OnLvItemClickListener {
    boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
}
