/*
 * Carries one order's state: payment and refund flags, status, amount, contact details, its goods
 * and home-item lines, six rb flags and a free-text comment. Every field is private with a
 * matching getter and setter, and nothing checks how fields relate, so flags such as paid, refund
 * and requestRefund can hold any mix the caller sets. Primitive fields start at 0 or false until
 * their setters run.
 */
package com.britetec.lshousekeeping.entity;

import java.util.List;

public class LSOrderEntity {

    private boolean paid;

    private String chargeId;

    /**
     * A plain int with no named values in this class; an unset status reads as 0, the same as an
     * explicit status 0.
     */
    private int status;

    /**
     * Stays 0 until setOrderId runs, so 0 also marks an order whose id was never set.
     */
    private long orderId;

    private boolean refund;

    /**
     * Kept as text with no parsing, so its format is whatever the caller supplies.
     */
    private String createTime;

    private String address;

    private boolean ifAppraise;

    private String orderPhone;

    private int sendType;

    private boolean onlinePay;

    private String name;

    private boolean useCoupon;

    /**
     * Stored as a float, so totals built from float prices can carry rounding error; no currency
     * unit is recorded.
     */
    private float amount;

    private boolean requestRefund;

    /**
     * getChannel returns null until setChannel runs, unlike the primitive fields, which read as 0
     * or false.
     */
    private String channel = null;

    /**
     * Goods lines and home-item lines; both are null until set.
     */
    private List<GoodInOrderEntity> goodsList;

    private List<HomeItemInOrderEntity> homeItemList;

    /**
     * Six independent flags; nothing in this class ties them together, so any number of them may
     * be true at once.
     */
    private boolean rb1;
    private boolean rb2;
    private boolean rb3;
    private boolean rb4;
    private boolean rb5;
    private boolean rb6;

    /**
     * Free text with no length or null check.
     */
    private String comment;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isIfAppraise() {
        return ifAppraise;
    }

    public void setIfAppraise(boolean ifAppraise) {
        this.ifAppraise = ifAppraise;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isRequestRefund() {
        return requestRefund;
    }

    public void setRequestRefund(boolean requestRefund) {
        this.requestRefund = requestRefund;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<GoodInOrderEntity> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getGoodsList.
     */
    public void setGoodsList(List<GoodInOrderEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public List<HomeItemInOrderEntity> getHomeItemList() {
        return homeItemList;
    }

    /**
     * Like setGoodsList, stores the given list reference as is, so later changes to that list show
     * through getHomeItemList.
     */
    public void setHomeItemList(List<HomeItemInOrderEntity> homeItemList) {
        this.homeItemList = homeItemList;
    }

    public boolean isRb1() {
        return rb1;
    }

    public void setRb1(boolean rb1) {
        this.rb1 = rb1;
    }

    public boolean isRb2() {
        return rb2;
    }

    public void setRb2(boolean rb2) {
        this.rb2 = rb2;
    }

    public boolean isRb3() {
        return rb3;
    }

    public void setRb3(boolean rb3) {
        this.rb3 = rb3;
    }

    public boolean isRb4() {
        return rb4;
    }

    public void setRb4(boolean rb4) {
        this.rb4 = rb4;
    }

    public boolean isRb5() {
        return rb5;
    }

    public void setRb5(boolean rb5) {
        this.rb5 = rb5;
    }

    public boolean isRb6() {
        return rb6;
    }

    public void setRb6(boolean rb6) {
        this.rb6 = rb6;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
