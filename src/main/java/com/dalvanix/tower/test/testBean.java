package com.dalvanix.tower.test;

/**
 * The one placeholder item of the user page's list; its row holds the category tabs.
 */
public class testBean {
}
