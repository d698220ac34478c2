package com.uc.ubox.delegate;

import com.uc.ubox.samurai.SADocument;

public interface IStatsDelegate {
    /**
     * 记录耗时
     *
     * @param samuraiDoc 当前耗时的文档
     * @param eventID    事件ID
     * @param label      事件标签
     */
    void onPerformance(SADocument samuraiDoc, String eventID, String label);
}
