/*
 * Fills a row's menu with its actions each time the menu opens.
 */
package com.message.library.im.view;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
