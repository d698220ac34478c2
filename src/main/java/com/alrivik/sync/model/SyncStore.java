/*
 * Contract for a per-business item list that loads and saves itself.
 */
package com.alrivik.sync.model;

import java.util.List;

public interface SyncStore<T> {

    void save();

    List<T> getItems();

    boolean isLoaded();

    void clear();

    void load();

    String bizId();

}
