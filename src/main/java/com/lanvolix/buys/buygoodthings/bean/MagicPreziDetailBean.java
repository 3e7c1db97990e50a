/*
 * Holds one detail record as fourteen text fields, with a no-argument constructor, a full
 * constructor, and a getter and setter for each field. There is no toString and no validation, so
 * every value, flags and counts included, stays a nullable string.
 */
package com.lanvolix.buys.buygoodthings.bean;

public class MagicPreziDetailBean {
    private String id;
    private String pid;
    private String sid;
    private String userid;
    private String stagesno;
    /**
     * Kept as text, so callers compare it as a string rather than test it as a boolean.
     */
    private String isget;
    private String dateline;   //时间
    private String ptitle;
    private String no;
    private String image;
    private String ordersn;

    /**
     * These three fields follow the first eleven, and the full constructor also takes them last.
     */
    private String winstagesno;
    /**
     * Held as text, so any arithmetic needs the caller to parse it first.
     */
    private String stagesno_count;
    private String kuaidimsg;

    public MagicPreziDetailBean() {
    }

    /**
     * Takes fourteen String parameters in field order, ending with winstagesno, stagesno_count and
     * kuaidimsg. The compiler cannot catch two swapped arguments, so call sites must match this
     * order exactly.
     */
    public MagicPreziDetailBean(String id, String pid, String sid, String userid, String stagesno, String isget, String dateline, String ptitle, String no, String image, String ordersn, String winstagesno, String stagesno_count, String kuaidimsg) {
        this.id = id;
        this.pid = pid;
        this.sid = sid;
        this.userid = userid;
        this.stagesno = stagesno;
        this.isget = isget;
        this.dateline = dateline;
        this.ptitle = ptitle;
        this.no = no;
        this.image = image;
        this.ordersn = ordersn;
        this.winstagesno = winstagesno;
        this.stagesno_count = stagesno_count;
        this.kuaidimsg = kuaidimsg;
    }

    /**
     * Accessors for the three later fields are listed before the rest; their order has no effect
     * on behaviour.
     */
    public String getKuaidimsg() {
        return kuaidimsg;
    }

    public void setKuaidimsg(String kuaidimsg) {
        this.kuaidimsg = kuaidimsg;
    }

    public String getStagesno_count() {
        return stagesno_count;
    }

    public void setStagesno_count(String stagesno_count) {
        this.stagesno_count = stagesno_count;
    }

    public String getWinstagesno() {
        return winstagesno;
    }

    public void setWinstagesno(String winstagesno) {
        this.winstagesno = winstagesno;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStagesno() {
        return stagesno;
    }

    public void setStagesno(String stagesno) {
        this.stagesno = stagesno;
    }

    public String getIsget() {
        return isget;
    }

    public void setIsget(String isget) {
        this.isget = isget;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }
}
