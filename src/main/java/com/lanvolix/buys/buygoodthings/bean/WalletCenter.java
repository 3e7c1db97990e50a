/*
 * Holds wallet state in one lazily created process-wide instance. It keeps two MoneyBean values,
 * money and credits, plus a BankBean, each replaced wholesale through its setter and read through
 * its getter. toString() prints all three.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class WalletCenter {
    private static WalletCenter singletonInstance;

    public static WalletCenter getInstance(){
        if(singletonInstance== null){
            // The lock is taken on UserCenter's class object, so creating this instance and
            // UserCenter's instance wait on the same monitor.
            synchronized(UserCenter.class){
                if(singletonInstance== null){
                    singletonInstance=new WalletCenter();
                }
            }
        }
        return singletonInstance;
    }

    private MoneyBean money;
    private MoneyBean credits;
    private BankBean bankBean;

    @Override
    public String toString() {
        return "WalletCenter{" +
                "money=" + money +
                ", credits=" + credits +
                ", bankBean=" + bankBean +
                '}';
    }

    public MoneyBean getMoney() {
        return money;
    }

    public void setMoney(MoneyBean money) {
        this.money = money;
    }

    public MoneyBean getCredits() {
        return credits;
    }

    public void setCredits(MoneyBean credits) {
        this.credits = credits;
    }

    public BankBean getBankBean() {
        return bankBean;
    }

    public void setBankBean(BankBean bankBean) {
        this.bankBean = bankBean;
    }
}
