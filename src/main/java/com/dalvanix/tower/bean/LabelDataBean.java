/*
 * Groups three lists of labels, each typed by its own nested class, behind plain getters and
 * setters. The three nested classes hold the same two strings, an id and a name, yet they are
 * separate types, so a list of one cannot be stored in a field of another without copying each
 * entry. No list is set by default, so any list never set reads back as null rather than empty.
 */
package com.dalvanix.tower.bean;

import java.util.List;

/**
 * The label lists: mine, the system's and the signed ones.
 */
public class LabelDataBean {
    private List<MyBean> my;
    private List<SysBean> sys;
    private List<SignBean> sign;

    /**
     * Each getter returns the stored list itself, so a caller that adds to or removes from it
     * changes what this object holds.
     */
    public List<MyBean> getMy() {
        return my;
    }

    public void setMy(List<MyBean> my) {
        this.my = my;
    }

    public List<SysBean> getSys() {
        return sys;
    }

    public void setSys(List<SysBean> sys) {
        this.sys = sys;
    }

    public List<SignBean> getSign() {
        return sign;
    }

    public void setSign(List<SignBean> sign) {
        this.sign = sign;
    }

    /**
     * My label.
     */
    public static class MyBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A system label.
     */
    public static class SysBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A signed label.
     */
    public static class SignBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
