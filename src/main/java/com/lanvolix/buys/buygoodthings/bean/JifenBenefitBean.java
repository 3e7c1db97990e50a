/*
 * Holds one record of eight text fields, built through the constructor or the setters, with a
 * toString that gives a readable dump of every value. No field is converted or validated.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class JifenBenefitBean {
    private String id;
    private String user_id;
    private String parent_id;
    private String sscore;
    /**
     * dateline and showtime are both kept as plain strings. No conversion between them happens
     * here, so each must be supplied separately.
     */
    private String dateline;
    private String ssum;
    private String nickname;
    private String showtime;

    public JifenBenefitBean() {
    }

    /**
     * All eight parameters are Strings in field order, so a swapped pair such as dateline and
     * showtime still compiles and is stored as given.
     */
    public JifenBenefitBean(String id, String user_id, String parent_id, String sscore, String dateline, String ssum, String nickname, String showtime) {
        this.id = id;
        this.user_id = user_id;
        this.parent_id = parent_id;
        this.sscore = sscore;
        this.dateline = dateline;
        this.ssum = ssum;
        this.nickname = nickname;
        this.showtime = showtime;
    }

    /**
     * Wraps each value in single quotes. A null field prints as 'null', which cannot be told apart
     * from the text null.
     */
    @Override
    public String toString() {
        return "JifenBenefitBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", sscore='" + sscore + '\'' +
                ", dateline='" + dateline + '\'' +
                ", ssum='" + ssum + '\'' +
                ", nickname='" + nickname + '\'' +
                ", showtime='" + showtime + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSscore() {
        return sscore;
    }

    public void setSscore(String sscore) {
        this.sscore = sscore;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getSsum() {
        return ssum;
    }

    public void setSsum(String ssum) {
        this.ssum = ssum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }
}
