/*
 * One balance, points or withdrawal detail line. It has both modifytime and dateline, and amount
 * is kept as text; type tells income from spending.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 余额、积分、提现明细，type "1" 收入 "2" 支出
 */
public class HistoryDetailBean {
    private String intro;
    private String modifytime;
    private String dateline;
    private String type;
    private String amount;

    public String getIntro() {
        return intro;
    }

    public String getModifytime() {
        return modifytime;
    }

    public String getDateline() {
        return dateline;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
