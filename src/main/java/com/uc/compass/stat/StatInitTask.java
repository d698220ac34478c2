/*
 * At init, hands the prerender and preload stash groups, each with its event key, to
 * BaseBizStat.commitStash so that data left stashed by onStop gets reported.
 */
package com.uc.compass.stat;

/**
 * UC Compass 业务统计初始化 task
 */
public final class StatInitTask implements Runnable {
    @Override
    public final void run() {
        // 上报暂存的预渲染相关业务数据
        BaseBizStat.commitStash(
                PrerenderStats.getGroup(), StatKeys.PRERENDER_EV_AC
        );

        // 上报暂存的预加载相关业务数据
        BaseBizStat.commitStash(
                PreloadAppStat.getGroup(), StatKeys.PRELOAD_EV_AC
        );
    }
}
