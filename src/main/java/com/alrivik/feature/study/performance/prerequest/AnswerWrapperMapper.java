package com.alrivik.feature.study.performance.prerequest;

import android.util.Pair;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

import java.util.HashMap;

import io.reactivex.functions.Function;

/**
 * Takes the answer out of a search result paired with its stat map, for requests that report no
 * search stats of their own.
 */
public final class AnswerWrapperMapper implements Function<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>, QuestionSolvedResponseParser.AnswerDataWrapper> {

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper apply(Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> pair) {
        return pair.first;
    }
}
