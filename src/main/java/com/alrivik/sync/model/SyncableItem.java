/*
 * Sync-item contract: the business id selects the store, and the sync id identifies the item
 * within it.
 */
package com.alrivik.sync.model;

import com.uc.base.sync.DataItem;

public interface SyncableItem<T> extends DataItem {

    /**
     * 返回业务Id
     * @return 业务id
     */
    String bizId();

    long getSyncId();

    /**
     * 用于验证不变性的标识
     */
    String fp();

    void setModified(boolean modified);
}
