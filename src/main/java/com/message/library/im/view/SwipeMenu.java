package com.message.library.im.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions of one list row's menu, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
