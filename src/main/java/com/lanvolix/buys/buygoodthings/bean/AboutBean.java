/*
 * Help-centre entry holding a display name and a url, with getters only.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 帮助中心条目
 */
public class AboutBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
