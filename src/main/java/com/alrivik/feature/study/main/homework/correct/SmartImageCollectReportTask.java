/*
 * Callback task for smart-image items: run reads the list argument set on the task and forwards it
 * unchanged to the manager's reportImageCollect.
 */
package com.alrivik.feature.study.main.homework.correct;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

class SmartImageCollectReportTask extends ThreadManager.RunnableEx<List<String>> {
    final HomeworkCorrectTabManager manager;

    SmartImageCollectReportTask(HomeworkCorrectTabManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        List<String> list = (List<String>) getArg();
        manager.reportImageCollect(list);
    }
}
