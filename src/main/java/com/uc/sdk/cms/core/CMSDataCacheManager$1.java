/*
 * Pushes the current value of each key that ConfigNotifier watches: for every non-empty key with a
 * non-empty in-memory list, the latest item chosen by CMSDataItemChecker is handed to
 * notifyDataIfEnabled.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.CMSDataItemChecker;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import app.util5.StringUtils2;

import java.util.List;
import java.util.Set;

class CMSDataCacheManager$1 implements Runnable {
    final CMSDataCacheManager manager;

    CMSDataCacheManager$1(CMSDataCacheManager manager) {
        this.manager = manager;
    }

    @Override // java.lang.Runnable
    public void run() {
        Set<String> keys = ConfigNotifier.InstanceHolder.INSTANCE.getKeys();
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (String str : keys) {
            if (!StringUtils2.isEmpty(str)) {
                // Reads the manager's map directly, so keys not yet loaded into memory are skipped
                // rather than read from disk.
                List list = (List) manager.cache.get(str);
                if (list != null && !list.isEmpty()) {
                    CMSDataItem latest = CMSDataItemChecker.getLatest(str, list);
                    if (latest != null) {
                        ConfigNotifier.InstanceHolder.INSTANCE.notifyDataIfEnabled(str, latest);
                    }
                }
            }
        }
    }
}
