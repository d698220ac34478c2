package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;
import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

import io.reactivex.functions.Function;

/**
 * Answer of a request that did not reuse a prefetch (TopicPrefetchHelper.attachDisposeHandler):
 * the match stats, if any, go into the request's own stats, marked as not prefetched, the total
 * time since subscription is reported, and the answer is passed on.
 */
public final class AssetCache implements Function<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>, QuestionSolvedResponseParser.AnswerDataWrapper> {

    public final HashMap<String, String> statInfo;

    /** Slot 0 holds the uptime at which the request was subscribed (MellaZoPhotoViewerHelper). */
    public final long[] startTimeInfo;

    public final HashMap<String, String> extraStats;

    public AssetCache(HashMap<String, String> statInfo, long[] startTimeInfo, HashMap<String, String> extraStats) {
        this.statInfo = statInfo;
        this.startTimeInfo = startTimeInfo;
        this.extraStats = extraStats;
    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> pair) {
        HashMap<String, String> requestStats = pair.second != null ? pair.second : new HashMap<>();
        if (statInfo != null) {
            requestStats.putAll(statInfo);
        }
        requestStats.put("prefetch", "0");
        TopicPrefetchHelper.reportPhotoSearchTotal(SystemClock.uptimeMillis() - startTimeInfo[0], requestStats, pair.first, extraStats);
        return pair.first;
    }
}
