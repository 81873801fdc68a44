/*
 * Describes one goods line inside an order as a plain bean with a getter and setter per private
 * field. Nothing here picks which of the three prices applies; callers read useRepair alongside
 * them. Primitive fields default to 0 or false, so an unset price reads as 0 rather than as
 * missing.
 */
package com.britetec.lshousekeeping.entity;

/**
 * 订单中商品实体类
 *
 */
public class GoodInOrderEntity {

    private float realPrice;

    private float repairPrice;

    private String title;

    private boolean useRepair;

    private float originPrice;

    /**
     * picUrl and picId are independent; setting one leaves the other unchanged.
     */
    private String picUrl;

    // For Images
    private long picId;

    public float getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(float realPrice) {
        this.realPrice = realPrice;
    }

    public float getRepairPrice() {
        return repairPrice;
    }

    public void setRepairPrice(float repairPrice) {
        this.repairPrice = repairPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isUseRepair() {
        return useRepair;
    }

    public void setUseRepair(boolean useRepair) {
        this.useRepair = useRepair;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(float originPrice) {
        this.originPrice = originPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }
}
