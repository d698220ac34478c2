// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): hands out tasks
// held back for later, by type.
package com.taobao.android.job.core;

import com.taobao.android.job.core.task.d_2;

public interface TaskDeffer<T, R> {
    d_2<T, R> a(int type);
}
