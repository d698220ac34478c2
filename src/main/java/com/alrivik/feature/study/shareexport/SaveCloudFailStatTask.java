/*
 * Reports a failed cloud save in two ways: first through VisualResultStats.onSaveCloudFail, then
 * as a save_cloud_fail StatAgent event that carries the failure code and message given at
 * construction.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;

import app.scan.visualresult.VisualResultStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.Map;

/**
 * 存云端失败埋点任务
 */
public final class SaveCloudFailStatTask implements Runnable {
    public final AbsShareExportHandler handler;
    public final int cloudCode;
    public final String cloudMsg;

    public SaveCloudFailStatTask(AbsShareExportHandler handler, int cloudCode, String cloudMsg) {
        this.handler = handler;
        this.cloudCode = cloudCode;
        this.cloudMsg = cloudMsg;
    }

    @Override
    public final void run() {
        int cloudCode = this.cloudCode;
        String cloudMsg = this.cloudMsg;
        BaseExportHandler handler = this.handler;
        // An exception from either report is caught and dropped, so run does not throw. If the
        // first report throws, the second is not sent.
        try {
            VisualResultStats.onSaveCloudFail(handler.mBizName, handler.mHandlerConfig.getStatParams());
            String mBizName = handler.mBizName;
            Map config = handler.mHandlerConfig.getStatParams();
            // The int code is sent as text; for example, a cloudCode of -1 becomes "-1" under
            // cloud_code.
            String code = String.valueOf(cloudCode);
            StatEvent event = StatEvent.create("page_visual_result", "save_cloud_fail",
                    SpmUtils.joinWithDots("visual", "result", "save_cloud", "fail"));
            Map<String, String> statParams = VisualResultStats.buildStatParams(mBizName, config, null);
            // cloud_msg and cloud_code are added on top of the common params built from the
            // business name and the handler config.
            statParams.put("cloud_msg", cloudMsg);
            statParams.put("cloud_code", code);
            StatAgent.onEvent(event, statParams);
        } catch (Exception e) {
        }
    }
}
