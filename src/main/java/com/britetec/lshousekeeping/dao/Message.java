package com.britetec.lshousekeeping.dao;

/**
 * 消息--实体类，对应表 MESSAGE
 */
public class Message {

    /**
     * Primary key. It is null before insert and MessageDao fills it with the row id afterwards.
     */
    private Long messageId;
    private String content;
    private String createTime;
    /** 截止时间，秒 */
    private Long deadline;
    /**
     * Boxed so a row whose READ column is NULL comes back as null, not false.
     */
    private Boolean read;

    public Message() {
    }

    public Message(Long messageId) {
        this.messageId = messageId;
    }

    /**
     * The argument order matches the column order that MessageDao.readEntity reads.
     */
    public Message(Long messageId, String content, String createTime, Long deadline, Boolean read) {
        this.messageId = messageId;
        this.content = content;
        this.createTime = createTime;
        this.deadline = deadline;
        this.read = read;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

}
