/*
 * Callbacks for a page's status change, biz change or removal.
 */
package com.alrivik.feature.study.main.resultpage;

public interface ResultEventListener {

    void onItemStatusChanged(int pageIndex, int status);

    void onBizUpdated(String bizType);

    void onItemRemoved(int pageIndex);
}
