/*
 * Points freeze rate option with an id, intro and an integer rate. Natural order follows rate.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 积分冻结利率，按 rate 从小到大排序
 */
public class JifenRateBean implements Comparable<JifenRateBean> {
    private String id;
    private String intro;
    private int rate;

    @Override
    public int compareTo(JifenRateBean other) {
        return rate - other.rate;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getRate() {
        return rate;
    }
}
