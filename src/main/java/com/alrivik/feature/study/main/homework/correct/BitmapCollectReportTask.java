/*
 * Callback task for bitmap-backed images: run takes the list of image addresses held as its
 * argument and passes it unchanged to the manager's reportImageCollect.
 */
package com.alrivik.feature.study.main.homework.correct;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

class BitmapCollectReportTask extends ThreadManager.RunnableEx<List<String>> {
    final HomeworkCorrectTabManager manager;

    BitmapCollectReportTask(HomeworkCorrectTabManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> list = (List<String>) getArg();
        manager.reportImageCollect(list);
    }
}
