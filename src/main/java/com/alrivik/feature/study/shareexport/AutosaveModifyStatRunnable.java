/*
 * Reports the share-export autosave-modify click. It starts from the visual-result stat parameters
 * for the handler's business name, adds the save location and the entry, and sends them as one
 * event with a dotted spm path.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

import java.util.Map;

public final class AutosaveModifyStatRunnable implements Runnable {
    public final DefaultShareExportHandler handler;

    public AutosaveModifyStatRunnable(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        DefaultShareExportHandler handler = this.handler;
        Map<String, String> map = VisualResultStats.buildStatParams(handler.mBizName, null, null);
        // save_location is always meeting_record; entry is read from mEntry when the runnable
        // runs, not when it is built.
        map.put("save_location", "meeting_record");
        map.put("entry", handler.mEntry);
        StatAgent.onEvent(StatEvent.create(
                "quark_scan_king",
                "share_export_autosave_modify_click",
                SpmUtils.joinWithDots("visual", "scan_king", "share_export_autosave_modify", "click")),
                map);
    }
}
