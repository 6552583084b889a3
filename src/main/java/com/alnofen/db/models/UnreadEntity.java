/*
 * A plain mutable bean; every field starts null under the no-argument constructor and is read and
 * written only through its getter and setter.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table UNREAD_ENTITY.
 */
public class UnreadEntity {

    private Long id;
    private String targetType;
    private String targetId;
    /**
     * Stored as a raw Long; this class sets no unit or range on it.
     */
    private Long dateCreated;

    public UnreadEntity() {
    }

    /**
     * Takes the four values as given, with no checks, so any of them may be null.
     */
    public UnreadEntity(Long id, String targetType, String targetId, Long dateCreated) {
        this.id = id;
        this.targetType = targetType;
        this.targetId = targetId;
        this.dateCreated = dateCreated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

}
