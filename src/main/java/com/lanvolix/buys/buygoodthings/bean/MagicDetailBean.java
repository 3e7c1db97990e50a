/*
 * Detail of one treasure round. It extends the list item with total and remaining portions, the
 * round's numbers, and share title, description, url and image.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 魔力夺宝一期的详情
 */
public class MagicDetailBean extends MoliProductBean {
    private String portions;
    private String resportions;
    private String stagesno;
    private String share_title;
    private String share_desc;
    private String share_url;
    private String share_image;

    public String getPortions() {
        return portions;
    }

    public String getResportions() {
        return resportions;
    }

    /**
     * Here stagesno is a single string, while MagicJoinDetailBean holds it as a list of strings.
     */
    public String getStagesno() {
        return stagesno;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_image() {
        return share_image;
    }
}
