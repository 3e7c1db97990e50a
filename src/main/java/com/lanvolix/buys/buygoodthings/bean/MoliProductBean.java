/*
 * Base treasure list item with id, title, image, round no, progress and a text status.
 * MagicDetailBean extends it, so detail objects can reuse list code.
 */
package com.lanvolix.buys.buygoodthings.bean;

/**
 * Description: 魔力夺宝列表项，status "1" 进行中 "2" 已开奖 "3" 等待开奖 "4" 开奖中
 */
public class MoliProductBean {
    private String id;
    private String title;
    private String image;
    private String no;
    private String progress;
    private String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getNo() {
        return no;
    }

    public String getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }
}
