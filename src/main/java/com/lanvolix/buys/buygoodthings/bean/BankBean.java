/*
 * Bound bank card details: name, card, show and realname, all as strings with getters only and no
 * setters.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 绑定的银行卡，name为空表示未绑定
 */
public class BankBean {
    private String name;
    private String card;
    private String show;
    private String realname;

    public String getName() {
        return name;
    }

    public String getCard() {
        return card;
    }

    public String getShow() {
        return show;
    }

    public String getRealname() {
        return realname;
    }
}
