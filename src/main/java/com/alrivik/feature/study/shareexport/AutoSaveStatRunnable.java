/*
 * Reports a share-export auto-save click statistic for a default share export handler, taking the
 * business name and entry from the handler when the task runs.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class AutoSaveStatRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public AutoSaveStatRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        DefaultShareExportHandler handler = this.handler;
        String bizName = handler.mBizName;
        String entry = handler.mEntry;
        // Stat params are built from the business name alone; the entry is then added under the
        // "entry" key, replacing any value already stored under that key.
        Map<String, String> buildStatParams = VisualResultStats.buildStatParams(bizName, null, null);
        buildStatParams.put("entry", entry);
        StatAgent.onEvent(StatEvent.create("page_visual_result", "share_export_autosave", SpmUtils.build("visual", "result", "share_export_autosave", "click")), buildStatParams);
    }
}
