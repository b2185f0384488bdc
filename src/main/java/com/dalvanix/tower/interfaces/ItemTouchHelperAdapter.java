/*
 * Callbacks that move an item between positions or remove one.
 */
package com.dalvanix.tower.interfaces;

public interface ItemTouchHelperAdapter {
    //数据交换
    void onItemMove(int fromPosition, int toPosition);
    //数据删除
    void onItemDismiss(int position);
}
