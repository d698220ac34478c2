/*
 * Reports an exposure stat for the return-confirm prompt on the visual result page, with params
 * built from the biz name alone.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ReturnConfirmStatTask
implements Runnable {
    public final String bizName;

    public ReturnConfirmStatTask(String bizName) {
        this.bizName = bizName;
    }

    @Override
    public final void run() {
        // Headers and the third argument are passed as null, so only params derived from the biz
        // name are sent.
        Map<String, String> map = VisualResultStats.buildStatParams(this.bizName, null, null);
        StatAgent.onExposure(StatEvent.create("page_visual_result", "return_confirm_show", SpmUtils.build("visual", "result", "return_confirm", "show")), map);
    }
}
