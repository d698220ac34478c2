/*
 * Callback for receiving a typed list of updated items with an int update type and a flag for
 * cached data. onDataLoaded only forwards to onUpdate.
 */
package com.alrivik.cms.v1adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * CMS 1.0 的回调，用于适配 CMS 2.0 数据更新
 */
public interface ICms1UpdateListener<T> {

    /**
     * With source retention this marker is dropped at compile time and only tags the type
     * parameters.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CMS_UPDATE_TYPE {
    }

    void onUpdate(@CMS_UPDATE_TYPE int type, List<T> list, boolean fromCache);

    /**
     * Other name of onUpdate().
     */
    default void onDataLoaded(@CMS_UPDATE_TYPE int type, List<T> list, boolean fromCache) {
        onUpdate(type, list, fromCache);
    }
}
