/*
 * Plain data holder for one action recorded on the device: the acting user id, the target's
 * author, type and id, the action type, a creation time and an optional count. The id is null
 * until the row is inserted. LocalActionEntityDao stores every field in LOCAL_ACTION_ENTITY, where
 * all columns except _id and DATE_CREATED may be NULL.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table LOCAL_ACTION_ENTITY.
 */
public class LocalActionEntity {

    private Long id;
    private String userId;
    private String targetAuthorId;
    private String targetType;
    private String targetId;
    private String actionType;
    /**
     * This is a primitive, so it is 0 when never set and is always written to the NOT NULL
     * DATE_CREATED column.
     */
    private long dateCreated;
    /**
     * A boxed Long, so a missing count stays null and is stored as SQL NULL rather than 0.
     */
    private Long count;

    public LocalActionEntity() {
    }

    public LocalActionEntity(Long id, String userId, String targetAuthorId, String targetType, String targetId, String actionType, long dateCreated, Long count) {
        this.id = id;
        this.userId = userId;
        this.targetAuthorId = targetAuthorId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.actionType = actionType;
        this.dateCreated = dateCreated;
        this.count = count;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetAuthorId() {
        return targetAuthorId;
    }

    public void setTargetAuthorId(String targetAuthorId) {
        this.targetAuthorId = targetAuthorId;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

}
