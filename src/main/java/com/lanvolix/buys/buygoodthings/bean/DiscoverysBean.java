/*
 * Discovery entry: type, name, checkpost, url, islogin and ishow, all strings. The flag fields
 * carry text values rather than booleans, so callers compare them as strings.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 发现页入口，ishow "0" 不显示
 */
public class DiscoverysBean {
    private String type;
    private String name;
    private String checkpost;
    private String url;
    private String islogin;
    private String ishow;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCheckpost() {
        return checkpost;
    }

    public String getUrl() {
        return url;
    }

    public String getIslogin() {
        return islogin;
    }

    public String getIshow() {
        return ishow;
    }
}
