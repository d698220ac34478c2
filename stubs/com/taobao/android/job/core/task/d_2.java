// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): a unit of work
// with an id that the launcher runs.
package com.taobao.android.job.core.task;

public interface d_2<K, R> {
    K getId();

    R execute();

    /** Returns true when this task takes over the run of the given one. */
    boolean intercept(b_2<K, R> task);
}
