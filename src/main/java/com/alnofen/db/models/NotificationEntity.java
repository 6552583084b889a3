/*
 * Plain data holder for one stored notification: a local row id, the notification's own
 * identifier, the receiver's identifier, a creation time as a long and a body text. The id is null
 * until the row is inserted. NotificationEntityDao requires notificationId and receiverId to be
 * set and keeps notificationId unique across rows.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table NOTIFICATION_ENTITY.
 */
public class NotificationEntity {

    private Long id;
    private String notificationId;
    private String receiverId;
    /**
     * This is a primitive long, so a creation time that was never set is stored as 0.
     */
    private long dateCreated;
    private String body;

    public NotificationEntity() {
    }

    public NotificationEntity(Long id, String notificationId, String receiverId, long dateCreated, String body) {
        this.id = id;
        this.notificationId = notificationId;
        this.receiverId = receiverId;
        this.dateCreated = dateCreated;
        this.body = body;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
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

}
