/*
 * Two entry points, one with no stored pictures and one that continues an existing set, plus
 * destroy to release the held callback.
 */
package com.alrivik.feature.study.edit.addmore;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.TaskCallback;

public interface TakeMoreLauncher {
    /**
     * 如果没有图片已存储
     *
     * @param callback 操作完成回调
     */
    void startTake(@NonNull TaskCallback callback, boolean replace);

    /**
     * 如果有图片已存储
     *
     * @param callback 操作完成回调
     */
    void startContinueTake(String appendId, int existsPicCount, @NonNull TaskCallback callback, boolean replace);

    void destroy();
}
