/*
 * Carries version details as four strings and a list of log lines. Values are set through the
 * five-argument constructor or through setters and read back through getters. toString() prints
 * every field, quoting the strings.
 */
package com.lanvolix.buys.buygoodthings.bean;

import java.util.List;

/**
 * Description: 版本信息
 */

public class VersionBean {

    private String version;
    /**
     * Kept as a String rather than a boolean, so any flag value it carries is read and compared as
     * text.
     */
    private String ismust;
    private String wxpay;
    private List<String> log;
    private String downurl;

    /**
     * Leaves every field null; each getter returns null until its setter runs.
     */
    public VersionBean(){

    }

    public VersionBean(String version, String ismust, String wxpay, List<String> log, String downurl) {
        this.version = version;
        this.ismust = ismust;
        this.wxpay = wxpay;
        // Stores the caller's list reference, so later changes to that list show through getLog().
        this.log = log;
        this.downurl = downurl;
    }

    @Override
    public String toString() {
        return "VersionBean{" +
                "version='" + version + '\'' +
                ", ismust='" + ismust + '\'' +
                ", wxpay='" + wxpay + '\'' +
                ", log=" + log +
                ", downurl='" + downurl + '\'' +
                '}';
    }

    public String getWxpay() {
        return wxpay;
    }

    public void setWxpay(String wxpay) {
        this.wxpay = wxpay;
    }

    public String  getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsmust() {
        return ismust;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public List<String> getLog() {
        return log;
    }

    public void setLog(List<String> log) {
        this.log = log;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }


}
