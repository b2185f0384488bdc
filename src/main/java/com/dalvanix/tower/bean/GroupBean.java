/*
 * Holds a group's name together with a list of TowerGroupBean entries; both fields stay null until
 * their setters run.
 */
package com.dalvanix.tower.bean;

import java.util.ArrayList;

public class GroupBean {
    private String groupName;
    private ArrayList<TowerGroupBean> towerGroupBeans;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<TowerGroupBean> getTowerGroupBeans() {
        return towerGroupBeans;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setTowerGroupBeans(ArrayList<TowerGroupBean> towerGroupBeans) {
        this.towerGroupBeans = towerGroupBeans;
    }
}
