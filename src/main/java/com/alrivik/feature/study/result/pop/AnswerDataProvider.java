/*
 * Gives the current answer data on request, or null when none is available.
 */
package com.alrivik.feature.study.result.pop;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;

public interface AnswerDataProvider {

    @Nullable
    QuestionSolvedResponseParser.AnswerDataWrapper getAnswerData();
}
