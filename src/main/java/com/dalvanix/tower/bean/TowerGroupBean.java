/*
 * Plain holder for one group chat: a Long ID plus five strings described by their field comments,
 * each with a getter and setter and no checks.
 */
package com.dalvanix.tower.bean;

/**
 * 电联我的群聊
 */
public class TowerGroupBean {

    /**
     * Null until set; getId returns it as is, so callers must handle a missing ID.
     */
    private Long id;

    private String ownerId; //群主id
    private String groupInfo;//群介绍
    private String groupHead;//群头像
    private String groupTime;//群创建时间
    private String groupName;//群名字

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getGroupInfo() {
        return this.groupInfo;
    }

    public void setGroupInfo(String groupInfo) {
        this.groupInfo = groupInfo;
    }

    public String getGroupHead() {
        return this.groupHead;
    }

    public void setGroupHead(String groupHead) {
        this.groupHead = groupHead;
    }

    public String getGroupTime() {
        return this.groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
