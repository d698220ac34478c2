/*
 * Reports the "simply exit" choice of the return-confirm dialog on the visual result page as a
 * click statistic, with stat params built from the business name alone.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ConfirmExitStatRunnable implements Runnable {
    public final String bizName;

    public ConfirmExitStatRunnable(String bizName) {
        this.bizName = bizName;
    }

    @Override // java.lang.Runnable
    public void run() {
        StatAgent.onEvent(StatEvent.create("page_visual_result", "return_confirm_simply_exit", SpmUtils.build("visual", "result", "return_confirm", "simply_exit")), VisualResultStats.buildStatParams(this.bizName, null, null));
    }
}
