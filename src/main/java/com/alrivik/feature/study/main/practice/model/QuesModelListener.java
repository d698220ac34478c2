/*
 * Receives a non-null QuestionItem result from a question model.
 */
package com.alrivik.feature.study.main.practice.model;

import org.jetbrains.annotations.NotNull;

public interface QuesModelListener {
    void onResult(@NotNull QuestionItem item);
}
