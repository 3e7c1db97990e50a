/*
 * Advert for the bowl screen: image, url, type and name, plus desc as a list of text lines. No
 * field is set inside the class.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 聚宝盆广告
 */
public class BowlAdBean {
    private String image;
    private String url;
    private String type;
    private String name;
    private List<String> desc;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<String> getDesc() {
        return desc;
    }
}
