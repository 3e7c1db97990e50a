/*
 * One participation record: round id, portions, order number, product image and title, round no,
 * progress, status, the winning number and this user's numbers.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 魔力夺宝参与记录，stagesno 为幸运号
 */
public class MagicJoinDetailBean {
    private String sid;
    private String portions;
    private String ordersn;
    private String image;
    private String ptitle;
    private String no;
    private String progress;
    private String status;
    private String winstagesno;
    /**
     * May be null; MagicJoinDetailAdapter shows an empty number line in that case.
     */
    private List<String> stagesno;

    public String getSid() {
        return sid;
    }

    public String getPortions() {
        return portions;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public String getImage() {
        return image;
    }

    public String getPtitle() {
        return ptitle;
    }

    public String getNo() {
        return no;
    }

    public String getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    public String getWinstagesno() {
        return winstagesno;
    }

    public List<String> getStagesno() {
        return stagesno;
    }
}
