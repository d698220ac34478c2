/*
 * Completes a word query. It takes the TranslateTask carried in the result, merges this task's
 * resultCode bits into it and stamps the time since the query began. It then hands the task to the
 * runnable's service through dispatchResult.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.webkit.ValueCallback;

import translate.TranslateTaskQueue;

public final class WordQueryCallback implements ValueCallback {
    public final WordTranslateService.QueryRunnable runnable;
    public final WordTranslateService.TranslateTask task;
    public final long time;

    public WordQueryCallback(WordTranslateService.QueryRunnable queryRunnable, WordTranslateService.TranslateTask translateTask, long time) {
        this.runnable = queryRunnable;
        this.task = translateTask;
        this.time = time;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        TranslateTaskQueue.TranslateResult2 translateResult2 = (TranslateTaskQueue.TranslateResult2) obj;
        WordTranslateService.QueryRunnable queryRunnable = this.runnable;
        WordTranslateService.TranslateTask translateTask = (WordTranslateService.TranslateTask) translateResult2.value;
        // A bitwise OR keeps the flags from both tasks; for example, 1 | 4 gives 5.
        translateTask.resultCode |= this.task.resultCode;
        translateTask.costMillis = System.currentTimeMillis() - this.time;
        WordTranslateService.dispatchResult(queryRunnable.service, translateTask);
    }
}
