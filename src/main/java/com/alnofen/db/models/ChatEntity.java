/*
 * Plain data holder for one chat message: a local row id, a chat identifier, receiver and sender
 * identifiers, a creation time as a long, the body text and an extra-information string. Every
 * field has a getter and a setter, and the full constructor assigns them in declaration order. The
 * no-argument constructor leaves the strings and the id null and dateCreated 0.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table CHAT_ENTITY.
 */
public class ChatEntity {

    private Long id;
    private String chatId;
    private String receiverId;
    private String senderId;
    /**
     * This is a primitive long, so an unset creation time is 0 rather than null, unlike the other
     * fields.
     */
    private long dateCreated;
    private String body;
    private String extraInfo;

    public ChatEntity() {
    }

    public ChatEntity(Long id, String chatId, String receiverId, String senderId, long dateCreated, String body, String extraInfo) {
        this.id = id;
        this.chatId = chatId;
        this.receiverId = receiverId;
        this.senderId = senderId;
        this.dateCreated = dateCreated;
        this.body = body;
        this.extraInfo = extraInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
