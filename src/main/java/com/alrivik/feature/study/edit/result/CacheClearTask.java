/*
 * Removes every key in the held set from the shared cache when run; the set is kept rather than
 * copied, so its contents at run time decide what is cleared.
 */
package com.alrivik.feature.study.edit.result;

import com.alrivik.brivanix.cache.CacheManager;

import java.util.HashSet;
import java.util.Iterator;

public final class CacheClearTask implements Runnable {
    public final HashSet<String> tasks;

    public CacheClearTask(HashSet<String> thumbTasks) {
        this.tasks = thumbTasks;
    }

    @Override
    public final void run() {
        Iterator<String> it = this.tasks.iterator();
        while (it.hasNext()) {
            String key = it.next();
            CacheManager.getInstance().getCacher().removeByKey(key);
        }
    }
}
