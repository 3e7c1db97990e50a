/*
 * Holds three text amounts, with constructors, accessors and a toString that prints each value in
 * single quotes. No arithmetic or parsing happens here.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class MoneyBean {
    /**
     * Spelled moneny to match its accessors getMoneny and setMoneny, so code that maps by field or
     * accessor name must use this spelling.
     */
    private String moneny;
    private String free;
    private String frozen;

    @Override
    public String toString() {
        return "MoneyBean{" +
                "moneny='" + moneny + '\'' +
                ", free='" + free + '\'' +
                ", frozen='" + frozen + '\'' +
                '}';
    }

    public MoneyBean() {
    }

    public MoneyBean(String moneny, String free, String frozen) {
        this.moneny = moneny;
        this.free = free;
        this.frozen = frozen;
    }

    public String getMoneny() {
        return moneny;
    }

    public void setMoneny(String moneny) {
        this.moneny = moneny;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getFrozen() {
        return frozen;
    }

    public void setFrozen(String frozen) {
        this.frozen = frozen;
    }
}
