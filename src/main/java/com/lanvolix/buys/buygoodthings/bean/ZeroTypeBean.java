/*
 * Holds one zero-price category tab as an id and a display name, with read-only getters.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 零元购分类标签
 */
public class ZeroTypeBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
