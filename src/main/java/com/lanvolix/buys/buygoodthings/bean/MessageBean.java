/*
 * Message record with title, content and dateline text, which MessageAdapter shows unchanged.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 个人或系统消息
 */
public class MessageBean {
    private String title;
    private String content;
    private String dateline;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDateline() {
        return dateline;
    }
}
