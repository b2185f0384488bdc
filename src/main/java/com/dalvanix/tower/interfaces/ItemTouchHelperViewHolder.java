package com.dalvanix.tower.interfaces;

/**
 * Hooks for when a row is picked up and when the interaction ends.
 */
public interface ItemTouchHelperViewHolder {
    //选中 -- 状态改变
    void onItemSelected();
    //完成 -- 状态改变
    void onItemClear();
}
