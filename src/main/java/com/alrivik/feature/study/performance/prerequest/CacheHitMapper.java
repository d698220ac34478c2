/*
 * Guava Function that turns a looked-up response cache into answer data for a photo search. A hit
 * needs both the cache and its data to be non-null. On a hit it merges match statistics into the
 * cache's own stat map, marks it as prefetched, reports total latency and the match result, and
 * posts a task carrying the cached answer to ThreadManager. On a miss it only counts the miss and
 * returns null.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.common.base.Function;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import talranor.PrefetchCacheStat;

public final class CacheHitMapper implements Function {

    public final TopicPrefetchStat.MATH_RESULT mathResult;

    public final CameraCropController.CropStatInfo cropParam;

    public final long startTimeMs;

    public final HashMap statMap;

    public final Bitmap bitmap;

    public final String imageKey;

    public final double[] matchScores;

    public CacheHitMapper(TopicPrefetchStat.MATH_RESULT mathResult, CameraCropController.CropStatInfo cropParam, long startTimeMs, HashMap statMap, Bitmap bitmap, String imageKey, double[] matchScores) {
        this.mathResult = mathResult;
        this.cropParam = cropParam;
        this.startTimeMs = startTimeMs;
        this.statMap = statMap;
        this.bitmap = bitmap;
        this.imageKey = imageKey;
        this.matchScores = matchScores;
    }

    @Override
    public final Object apply(Object obj) {
        TopicPrefetchManager.ResponseCache cache = (TopicPrefetchManager.ResponseCache) obj;
        QuestionSolvedResponseParser.AnswerDataWrapper data;
        if (cache != null && cache.data != null) {
            HashMap<String, String> cacheStatMap = cache.statMap;
            // The match stats are written into the cached entry's map, so they stay on that entry
            // after this call returns.
            cacheStatMap.putAll(TopicPrefetchHelper.buildMatchStats(mathResult, cropParam));
            cache.statMap.put("prefetch", "1");
            // Elapsed time uses uptimeMillis, so startTimeMs must come from
            // SystemClock.uptimeMillis as well; a start of 1000 with now at 1350 reports 350 ms.
            TopicPrefetchHelper.reportPhotoSearchTotal(SystemClock.uptimeMillis() - startTimeMs, cache.statMap, cache.data, statMap);
            String queryWithHeightWidth = cache.data.queryWithHeightWidth;
            TopicPrefetchStat.reportMatchResult(mathResult, bitmap, queryWithHeightWidth, imageKey, matchScores);
            QuestionSolvedResponseParser.AnswerDataWrapper cachedData = cache.data;
            ThreadManager.post(new CachedAnswerTask(cachedData));
            data = cache.data;
        } else {
            // Callers get null on a miss and must read it as "no cached answer".
            PrefetchCacheStat.onCacheMiss();
            data = null;
        }
        return data;
    }
}
