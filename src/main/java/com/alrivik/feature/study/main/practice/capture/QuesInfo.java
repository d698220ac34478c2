/*
 * Holds one practice question's text, answer and checked flag, tied to the PracticeState it came
 * from; question and answer stay null until set.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.practice.PracticeState;

public class QuesInfo {
    private String question;
    private String answer;
    private boolean checked = false;

    @Nullable
    public PracticeCallback listener;
    public final PracticeState source;

    public QuesInfo(@NonNull PracticeState source) {
        this.source = source;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * True only when both question and answer are non-empty; TextUtils.isEmpty treats null as
     * empty, so a fresh instance is incomplete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(answer) && !TextUtils.isEmpty(question);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

}
