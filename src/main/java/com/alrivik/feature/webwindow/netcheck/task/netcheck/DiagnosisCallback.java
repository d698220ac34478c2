/*
 * Forwards a finished diagnosis to its UNetCheckTask. It cancels the task's pending timeout first,
 * then passes the result and original URL to handleDiagnosisResult, whose diagnosed flag keeps
 * only the first of result or timeout.
 */
package com.alrivik.feature.webwindow.netcheck.task.netcheck;

import com.uc.base.net.unet.diag.UNetDiagnostic;
import com.uc.util.base.thread.ThreadManager;

class DiagnosisCallback implements UNetDiagnostic.DiagnosticHandler {
    final UNetCheckTask task;
    final String url;
    DiagnosisCallback(UNetCheckTask task, String url){
        this.task = task;
        this.url = url;
    }

    @Override
    public void onComplete(UNetDiagnostic.DiagnosticResult result) {
        ThreadManager.removeRunnable(UNetCheckTask.getTimeoutRunnable(task));
        UNetCheckTask.handleDiagnosisResult(task, result, url);
    }

}
