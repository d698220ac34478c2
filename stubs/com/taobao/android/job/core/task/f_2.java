// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): makes the task
// for a key.
package com.taobao.android.job.core.task;

public interface f_2<K, R> {
    d_2<K, R> a(Object key);
}
