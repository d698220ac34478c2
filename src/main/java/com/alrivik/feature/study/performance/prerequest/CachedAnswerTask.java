package com.alrivik.feature.study.performance.prerequest;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import talranor.PrefetchCacheStat;

/**
 * Posted when a prefetched answer is served from the cache: records the cache hit off the caller's thread.
 */
public final class CachedAnswerTask implements Runnable {

    public final QuestionSolvedResponseParser.AnswerDataWrapper data;

    public CachedAnswerTask(QuestionSolvedResponseParser.AnswerDataWrapper data) {
        this.data = data;
    }

    @Override
    public void run() {
        PrefetchCacheStat.onCacheHit(data != null ? data.requestCost : 0L);
    }
}
