// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): the queued task
// that is handed to intercept.
package com.taobao.android.job.core.task;

public interface b_2<K, R> {
}
