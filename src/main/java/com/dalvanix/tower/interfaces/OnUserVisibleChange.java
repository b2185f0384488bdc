/*
 * Callback told whether the view is now visible to the user.
 */
package com.dalvanix.tower.interfaces;

public interface OnUserVisibleChange {
    void onUserVisibleChange(boolean isVisibleToUser);
}
