/*
 * Logs the return_scan_king click on the visual result page, with stat params built from the
 * handler's business name and headers plus whether cloud-drive auto-save is shown.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class ReturnMeltaBexStatTask implements Runnable {
    public final AbsShareExportHandler handler;

    public ReturnMeltaBexStatTask(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void run() {
        AbsShareExportHandler absShareExportHandler = this.handler;
        // A LiveData value of Boolean.TRUE reports default; false or null report uncheck.
        boolean autoSave = absShareExportHandler.mViewModel.getCloudDriveVisible().getValue() == Boolean.TRUE;
        String bizName = absShareExportHandler.mBizName;
        Map headers = absShareExportHandler.mHandlerConfig.getHeaders();
        String autoSaveState = autoSave ? "default" : "uncheck";
        StatEvent statEvent = StatEvent.create("page_visual_result", "return_scan_king", SpmUtils.joinWithDots("visual", "result", "return_scan_king", "click"));
        Map<String, String> buildStatParams = VisualResultStats.buildStatParams(bizName, headers, null);
        buildStatParams.put("if_autosave_idfolder", autoSaveState);
        StatAgent.onEvent(statEvent, buildStatParams);
    }
}
