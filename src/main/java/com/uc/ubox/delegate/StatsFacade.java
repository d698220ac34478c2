/*
 * Singleton stats reporter that forwards performance events to the stats delegate from
 * UBoxContext, and drops them when none is registered.
 */
package com.uc.ubox.delegate;

import com.uc.ubox.samurai.SADocument;

import app.miribex.UBoxContext;

/**
 * 上报工具，统计通过代理执行
 */
public class StatsFacade implements IStatsDelegate {

    private static StatsFacade mStatsFacade;

    public StatsFacade(){}

    public static StatsFacade getInstance() {
        if (mStatsFacade==null) {
            mStatsFacade=new StatsFacade();
        }
        return mStatsFacade;
    }

    /**
     * 性能上报
     * @param document 文档
     * @param eventName 事件名称
     * @param info 信息
     */
    @Override public void onPerformance(SADocument document, String eventName, String info) {
        // Fetched per call, so a delegate registered after this singleton exists is still used.
        IStatsDelegate statsDelegate = UBoxContext.getDelegate().getStatsDelegate();
        if (null != statsDelegate) {
            statsDelegate.onPerformance(document, eventName, info);
        }
    }
}
