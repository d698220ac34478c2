/*
 * Base for holders that sit between config updates and a single listener. The last delivered
 * CMSDataItem is cached so that subclasses can drop repeats, and a loaded flag is kept for
 * callers. Subclasses call isChanged first, then store the new item, then notify.
 */
package com.uc.sdk.cms.notify;

import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;

public abstract class BaseNotifyHolder<T> {

    protected boolean loaded;
    protected CMSDataItem cachedItem;

    /**
     * 检查数据是否发生变化
     */
    boolean isChanged(CMSDataItem newItem) {
        // With nothing cached, any input counts as a change, including null. clear() returns the
        // holder to this state, so the next update is always processed.
        if (cachedItem == null) {
            return true;
        }
        if (CMSDataItemChecker.isPlaceholder(cachedItem) && newItem == null) {
            return true;
        }

        return !cachedItem.equals(newItem);
    }

    /**
     * 数据发生变化时, 更新缓存并通知到业务方
     *
     * @param configCode 变更的 code
     * @param item       变更后的内容
     */
    public abstract void onItemChanged(String configCode, CMSDataItem item);

    /**
     * 当数据被移除时
     */
    public abstract void onItemRemoved(String configCode);

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void clear() {
        this.cachedItem = null;
    }

    /**
     * @return 获取观察数据变更的处理类
     */
    public abstract BaseConfigListener getListener();
}
