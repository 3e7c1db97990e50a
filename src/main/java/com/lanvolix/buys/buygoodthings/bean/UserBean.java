/*
 * Holds one user record as fourteen text fields, filled through the full constructor or the
 * setters and printed in full by toString. Values that look numeric, such as exp, level and score,
 * stay strings, so the caller must parse them before any comparison or arithmetic, and any field
 * may be null.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class UserBean {
    private String id;
    private String loginname;
    private String phone;
    private String nickname;
    private String image;
    private String regtype;
    private String exp;
    private String level;
    private String spreadnum;
    private String realname;

    /**
     * These last four fields are also the last four constructor arguments, after realname.
     */
    private String levelimg;
    private String isspread;
    private String score;
    private String moli;

    public UserBean() {
    }

    /**
     * Takes fourteen String parameters in field order. Because every type matches, swapping two of
     * them, say phone and nickname, still compiles and quietly stores each value in the other
     * field.
     */
    public UserBean(String id, String loginname, String phone, String nickname, String image, String regtype, String exp, String level, String spreadnum, String realname, String levelimg, String isspread, String score, String moli) {
        this.id = id;
        this.loginname = loginname;
        this.phone = phone;
        this.nickname = nickname;
        this.image = image;
        this.regtype = regtype;
        this.exp = exp;
        this.level = level;
        this.spreadnum = spreadnum;
        this.realname = realname;
        this.levelimg = levelimg;
        this.isspread = isspread;
        this.score = score;
        this.moli = moli;
    }

    /**
     * Lists all fourteen fields in declaration order, each in single quotes; a null prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "id='" + id + '\'' +
                ", loginname='" + loginname + '\'' +
                ", phone='" + phone + '\'' +
                ", nickname='" + nickname + '\'' +
                ", image='" + image + '\'' +
                ", regtype='" + regtype + '\'' +
                ", exp='" + exp + '\'' +
                ", level='" + level + '\'' +
                ", spreadnum='" + spreadnum + '\'' +
                ", realname='" + realname + '\'' +
                ", levelimg='" + levelimg + '\'' +
                ", isspread='" + isspread + '\'' +
                ", score='" + score + '\'' +
                ", moli='" + moli + '\'' +
                '}';
    }

    /**
     * Accessors for the four later fields come first; their order here has no effect on behaviour.
     */
    public String getMoli() {
        return moli;
    }

    public void setMoli(String moli) {
        this.moli = moli;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsspread() {
        return isspread;
    }

    public void setIsspread(String isspread) {
        this.isspread = isspread;
    }

    public String getLevelimg() {
        return levelimg;
    }

    public void setLevelimg(String levelimg) {
        this.levelimg = levelimg;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSpreadnum() {
        return spreadnum;
    }

    public void setSpreadnum(String spreadnum) {
        this.spreadnum = spreadnum;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRegtype() {
        return regtype;
    }

    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }
}
