// Stand-in for the maker's job scheduler (com.taobao.android.job.core, not served by any registry): the handle
// passed to a stage's completion listener; callers only hand it on.
package com.taobao.android.job.core.task;

public interface TaskHandler {
}
