/*
 * Reports a save-to-cloud click stat, with type "on" or "off" taken from the enabled flag and the
 * handler's biz name and config headers as stat params.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class SaveCloudStatTask
implements Runnable {
    public final AbsShareExportHandler handler;
    public final boolean enabled;

    public SaveCloudStatTask(AbsShareExportHandler absShareExportHandler, boolean enabled) {
        this.handler = absShareExportHandler;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        BaseExportHandler baseExportHandler = this.handler;
        String bizName;
        Map headers;
        // If reading the handler's fields throws, the method returns and no stat is sent.
        try {
            bizName = baseExportHandler.mBizName;
            headers = baseExportHandler.mHandlerConfig.getHeaders();
        }
        catch (Exception exception) {
            return;
        }
        String type = this.enabled ? "on" : "off";
        // Any failure while building or sending the event is caught and dropped, so it never
        // reaches the caller.
        try {
            StatEvent statEvent = StatEvent.create("page_visual_result", "save_cloud_click", SpmUtils.build("visual", "result", "save_cloud", "click"));
            // The headers map goes into buildStatParams, and type is then put into the map it
            // returns.
            Map<String, String> params = VisualResultStats.buildStatParams(bizName, headers, null);
            params.put("type", type);
            StatAgent.onClick(statEvent, params);
        }
        catch (Exception exception) {}
    }
}
