/*
 * Callback interface receiving the dismissed object when a dismissal happens.
 */
package com.message.library.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
