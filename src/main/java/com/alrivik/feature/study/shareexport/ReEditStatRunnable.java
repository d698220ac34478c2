/*
 * Reports the re-edit choice of the return-confirm dialog on the visual result page as a click
 * statistic, with stat params built from the business name alone and no headers.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ReEditStatRunnable implements Runnable {
    public final String bizName;

    public ReEditStatRunnable(String bizName) {
        this.bizName = bizName;
    }

    @Override // java.lang.Runnable
    public void run() {
        StatAgent.onEvent(StatEvent.create("page_visual_result", "return_confirm_re_edit", SpmUtils.build("visual", "result", "return_confirm", "re_edit")), VisualResultStats.buildStatParams(this.bizName, null, null));
    }
}
