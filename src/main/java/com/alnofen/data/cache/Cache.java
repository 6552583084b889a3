/*
 * Common contract for string key-value stores that can also remove entries, clear and close.
 */
package com.alnofen.data.cache;

public interface Cache {
    public void saveData(String key, String value);

    public String getData(String key);

    public void removeData(String key);

    public void close();

    public void clear();
}
