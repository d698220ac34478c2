/*
 * Function that casts its input to a Pair of answer data and stat map, then wraps both with the
 * stored detect rectangle in a ResponseCache. Input of any other type throws ClassCastException.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

public final class ResponseCacheMapper implements functional.Function2 {
    public final TopicPrefetchManager.DetectRect detectRect;

    public ResponseCacheMapper(TopicPrefetchManager.DetectRect detectRect) {
        this.detectRect = detectRect;
    }

    @Override
    public final Object apply(Object obj) {
        return new TopicPrefetchManager.ResponseCache((QuestionSolvedResponseParser.AnswerDataWrapper) ((Pair) obj).first,
                (HashMap) ((Pair) obj).second,
                detectRect);
    }
}
