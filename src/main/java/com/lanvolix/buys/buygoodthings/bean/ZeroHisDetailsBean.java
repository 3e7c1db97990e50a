/*
 * Describes one detail record. It holds product data in the same ProductBeans shape that
 * ZeroHistoryBean uses, eleven string fields, and a list of Stages entries, each with money, no,
 * expiretime and isexpire strings. Values enter through the full constructor or setters and leave
 * through getters; nothing here parses or checks them.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 申请详情实体
 */

public class ZeroHisDetailsBean {

    /**
     * Typed as ZeroHistoryBean's inner class, so a detail record and a history entry carry product
     * data with the same fields.
     */
    private ZeroHistoryBean.ProductBeans product;
    private String amount_type;
    private String deliverytime;
    /**
     * Money and time values are kept as strings, so callers doing arithmetic or date handling must
     * parse them and handle null or malformed text.
     */
    private String money_paid;
    private String instalment;
    private String order_sn;
    private String dateline;
    private String pay_time;
    private String delivery;
    private String kuaidi_msg;
    private String pay_status;
    private String attr;

    /**
     * Null when neither the constructor nor setStages() has supplied a list.
     */
    private List<Stages> stages;

    public ZeroHisDetailsBean() {
    }

    /**
     * Takes all thirteen values in declaration order and assigns them as given, keeping the
     * caller's product and stages references.
     */
    public ZeroHisDetailsBean(ZeroHistoryBean.ProductBeans product, String amount_type, String deliverytime, String money_paid, String instalment, String order_sn, String dateline, String pay_time, String delivery, String kuaidi_msg, String pay_status, String attr, List<Stages> stages) {
        this.product = product;
        this.amount_type = amount_type;
        this.deliverytime = deliverytime;
        this.money_paid = money_paid;
        this.instalment = instalment;
        this.order_sn = order_sn;
        this.dateline = dateline;
        this.pay_time = pay_time;
        this.delivery = delivery;
        this.kuaidi_msg = kuaidi_msg;
        this.pay_status = pay_status;
        this.attr = attr;
        this.stages = stages;
    }

    public ZeroHistoryBean.ProductBeans getProduct() {
        return product;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setProduct(ZeroHistoryBean.ProductBeans product) {
        this.product = product;
    }

    public String getAmount_type() {
        return amount_type;
    }

    public void setAmount_type(String amount_type) {
        this.amount_type = amount_type;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getInstalment() {
        return instalment;
    }

    public void setInstalment(String instalment) {
        this.instalment = instalment;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getKuaidi_msg() {
        return kuaidi_msg;
    }

    public void setKuaidi_msg(String kuaidi_msg) {
        this.kuaidi_msg = kuaidi_msg;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public List<Stages> getStages() {
        return stages;
    }

    public void setStages(List<Stages> stages) {
        this.stages = stages;
    }

    /**
     * A non-static inner class, so outside code must create it through an enclosing instance, as
     * in details.new Stages(). Each Stages keeps a reference to that ZeroHisDetailsBean.
     */
    public class Stages {

        /**
         * All four values are strings, isexpire included, so it is read as text rather than as a
         * boolean.
         */
        private String money;
        private String no;
        private String expiretime;
        private String isexpire;

        /**
         * Each field is wrapped in quotes, so a null field prints as 'null', for example
         * money='null'.
         */
        @Override
        public String toString() {
            return "Stages{" +
                    "money='" + money + '\'' +
                    ", no='" + no + '\'' +
                    ", expiretime='" + expiretime + '\'' +
                    ", isexpire='" + isexpire + '\'' +
                    '}';
        }

        /**
         * Leaves all four fields null until they are set.
         */
        public Stages() {
        }

        /**
         * Assigns the values in the order money, no, expiretime, isexpire; because every parameter
         * is a String, swapping two arguments still compiles.
         */
        public Stages(String money, String no, String expiretime, String isexpire) {
            this.money = money;
            this.no = no;
            this.expiretime = expiretime;
            this.isexpire = isexpire;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public void setExpiretime(String expiretime) {
            this.expiretime = expiretime;
        }

        public String getIsexpire() {
            return isexpire;
        }

        public void setIsexpire(String isexpire) {
            this.isexpire = isexpire;
        }
    }

}
