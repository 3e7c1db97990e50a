/*
 * One bowl ledger line with type, income, money and date, all text. Which amount field applies
 * depends on type.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 聚宝盆收益或转入转出记录，type 空为收益 "1" 转入 "2" 转出
 */
public class BowlIncomeBean {
    private String type;
    private String income;
    private String money;
    private String date;

    public String getType() {
        return type;
    }

    public String getIncome() {
        return income;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
