/*
 * Home category tab with a class id and a display name.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 首页分类标签，classid "0" 为推荐
 */
public class TypeBean {
    private String classid;
    private String name;

    /**
     * The no-argument constructor leaves both fields null until something fills them.
     */
    public TypeBean() {
    }

    /**
     * Lets code build tabs locally, for example a fixed first tab, instead of only reading them
     * from data.
     */
    public TypeBean(String classid, String name) {
        this.classid = classid;
        this.name = name;
    }

    public String getClassid() {
        return classid;
    }

    public String getName() {
        return name;
    }
}
