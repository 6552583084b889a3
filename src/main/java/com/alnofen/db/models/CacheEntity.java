/*
 * Plain data holder for one cached string value: a database row id (null until inserted), a text
 * key, the value and a creation time stored as a long. CacheEntityDao copies these fields to and
 * from the CACHE_ENTITY table, where the key must be present and unique.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table CACHE_ENTITY.
 */
public class CacheEntity {

    private Long id;
    private String key;
    private String value;
    private long dateCreated;

    public CacheEntity() {
    }

    public CacheEntity(Long id, String key, String value, long dateCreated) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.dateCreated = dateCreated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

}
