/*
 * Holds three text values, with accessors and a toString that prints all of them as they are.
 * expires is a plain string, so nothing here checks whether it has passed.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class RegisterBean {
    private String userid;
    private String sessionid;
    private String expires;

    @Override
    public String toString() {
        return "RegisterBean{" +
                "userid='" + userid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", expires='" + expires + '\'' +
                '}';
    }

    public RegisterBean() {
    }

    /**
     * Parameters go userid, sessionid, expires, all Strings, so swapped arguments still compile.
     */
    public RegisterBean(String userid, String sessionid, String expires) {
        this.userid = userid;
        this.sessionid = sessionid;
        this.expires = expires;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
