/*
 * Deletes one preload stat's stashed entry from the preload preferences group, using the stat's
 * getKey() as the entry key.
 */
package com.uc.compass.stat;

/**
 * 清理预加载统计暂存任务
 */
public final class ClearPreloadStatTask implements Runnable{

    public final PreloadAppStat preloadStats;

    public ClearPreloadStatTask(PreloadAppStat stat) {
        this.preloadStats = stat;
    }

    @Override
    public final void run() {
        final PreloadAppStat stats = this.preloadStats;
        BaseBizStat.removeStash(PreloadAppStat.getGroup(), stats.getKey());
    }
}
