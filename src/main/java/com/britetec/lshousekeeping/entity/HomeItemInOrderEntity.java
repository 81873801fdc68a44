/*
 * Plain bean for one home item listed in an order, with a getter and setter per private field and
 * no logic between them. The int fields default to 0 until set, so an unset homeId or recommand
 * reads as 0, not as missing.
 */
package com.britetec.lshousekeeping.entity;

/**
 * 订单中物品项实体类
 *
 */
public class HomeItemInOrderEntity {

    private int homeId;

    // For Images
    private String picUrl;

    private String homeItem;

    private String note;

    private int recommand;

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getHomeItem() {
        return homeItem;
    }

    public void setHomeItem(String homeItem) {
        this.homeItem = homeItem;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRecommand() {
        return recommand;
    }

    public void setRecommand(int recommand) {
        this.recommand = recommand;
    }
}
