/*
 * Splash advert image and url, set only through the constructor. With no setters, each instance
 * keeps the values it was built with.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 开屏广告，url 为空或 "null" 时不可点击
 */
public class OpenScreenBean {
    private String image;
    private String url;

    public OpenScreenBean(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
