// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): wraps each task
// before the launcher runs it.
package com.taobao.android.job.core.task;

public interface e_2<K, R> {
    d_2<K, R> a(d_2<K, R> task);
}
