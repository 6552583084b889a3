/*
 * Plain data holder for one stored binary item: a row id that stays null until inserted, a text
 * key and a byte array of data, which MediaEntityDao writes to a BLOB column.
 */
package com.alnofen.db.models;

/**
 * Entity mapped to table MEDIA_ENTITY.
 */
public class MediaEntity {

    private Long id;
    private String key;
    private byte[] data;

    public MediaEntity() {
    }

    public MediaEntity(Long id, String key, byte[] data) {
        this.id = id;
        this.key = key;
        this.data = data;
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

}
