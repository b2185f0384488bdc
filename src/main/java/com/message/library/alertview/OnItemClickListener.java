/*
 * Callback interface receiving an object and the clicked item's position.
 */
package com.message.library.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
