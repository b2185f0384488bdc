/*
 * Holds a chosen compilation as two plain strings, muster and name, each with a getter and setter
 * and no checks.
 */
package com.dalvanix.tower.bean;

/**
 * 选择合集
 */
public class SelectCompilationBean {
    private String muster;
    private String name;

    public String getMuster() {
        return muster;
    }

    public void setMuster(String muster) {
        this.muster = muster;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
