/*
 * Carries one account record as eight text fields, set through the all-arguments constructor or
 * the setters. Nothing is parsed, checked or defaulted, so amounts stay strings and any field may
 * be null.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * 钵钵账户信息
 */

public class BowlAccountBean {
    private String userid;
    private String yst_income;
    private String bowl_money;
    private String effect_money;
    private String all_income;
    private String unit_income;
    private String ratio_num;
    /**
     * The field is spelled free_moneny, while its constructor parameter and accessors use
     * freemoney. Anything that matches by field name sees the spelling here; code using the
     * accessors sees Freemoney.
     */
    private String free_moneny;

    public BowlAccountBean() {
    }

    /**
     * Arguments follow the field order, and the last one is stored in free_moneny. Since all eight
     * are Strings, swapped arguments still compile.
     */
    public BowlAccountBean(String userid, String yst_income, String bowl_money, String effect_money, String all_income, String unit_income, String ratio_num, String freemoney) {
        this.userid = userid;
        this.yst_income = yst_income;
        this.bowl_money = bowl_money;
        this.effect_money = effect_money;
        this.all_income = all_income;
        this.unit_income = unit_income;
        this.ratio_num = ratio_num;
        this.free_moneny = freemoney;
    }

    public String getFreemoney() {
        return free_moneny;
    }

    public void setFreemoney(String freemoney) {
        this.free_moneny = freemoney;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getYst_income() {
        return yst_income;
    }

    public void setYst_income(String yst_income) {
        this.yst_income = yst_income;
    }

    public String getBowl_money() {
        return bowl_money;
    }

    public void setBowl_money(String bowl_money) {
        this.bowl_money = bowl_money;
    }

    public String getEffect_money() {
        return effect_money;
    }

    public void setEffect_money(String effect_money) {
        this.effect_money = effect_money;
    }

    public String getAll_income() {
        return all_income;
    }

    public void setAll_income(String all_income) {
        this.all_income = all_income;
    }

    public String getUnit_income() {
        return unit_income;
    }

    public void setUnit_income(String unit_income) {
        this.unit_income = unit_income;
    }

    public String getRatio_num() {
        return ratio_num;
    }

    public void setRatio_num(String ratio_num) {
        this.ratio_num = ratio_num;
    }
}
