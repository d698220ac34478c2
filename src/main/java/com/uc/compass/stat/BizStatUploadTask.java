/*
 * Turns one BaseBizStat into an upload: holding the stat's own monitor, it assembles the data and
 * copies it into a new map. It then clears the stat and, if sampling for the stat's category
 * allows, passes the copy to StatsData.upload.
 */
package com.uc.compass.stat;

import com.uc.compass.base.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 采样并上传业务统计
 */
public final class BizStatUploadTask implements Runnable {

    /**
     * 统计载体
     */
    public final BaseBizStat bizStat;

    public BizStatUploadTask(final BaseBizStat bizStat) {
        this.bizStat = bizStat;
    }

    @Override
    public final void run() {
        synchronized (bizStat) {
            final Map<String, String> data = bizStat.assemble();
            if (HttpUtil.isHttpScheme(data.get("url"))) {
                final String key = bizStat.category();
                final HashMap<String, String> stats = new HashMap<>();
                stats.putAll(data);
                // Clearing happens before the sampling check, so data from a rejected sample is
                // still discarded; a url that fails the http check leaves the stat untouched.
                bizStat.clear(); // 清空
                if (bizStat.shouldSample(key)) {
                    StatsData.upload(key, stats);
                }
            }
        }
    }
}
