/*
 * One affiliate product record shared by list, search, detail and recommendation views. It holds
 * the id, title, picture, user type, mobile price, sales volume, coupon amount and text, two click
 * links, share name, icon, url and intro.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 淘宝客商品，首页列表、搜索、详情和推荐共用
 */
public class ProductBean {
    private String num_iid;
    private String title;
    private String pict_url;
    private String user_type;
    private String zk_final_price_wap;
    private String volume;
    private String coupon_amount;
    private String coupon_info;
    private String click_url;
    private String coupon_click_url;
    private String share_name;
    private String ico;
    private String url;
    private String intro;

    public String getNum_iid() {
        return num_iid;
    }

    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getUser_type() {
        return user_type;
    }

    /**
     * Price, volume and coupon amount are all strings, so any arithmetic needs parsing and must
     * cope with null or non-numeric text.
     */
    public String getZk_final_price_wap() {
        return zk_final_price_wap;
    }

    public String getVolume() {
        return volume;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getCoupon_click_url() {
        return coupon_click_url;
    }

    public String getShare_name() {
        return share_name;
    }

    public String getIco() {
        return ico;
    }

    public String getUrl() {
        return url;
    }

    public String getIntro() {
        return intro;
    }
}
