/*
 * Logs a save_cloud_tips_click event each time the observed value changes, using the common params
 * from the handler's business name and its config stat params.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;

import app.scan.visualresult.VisualResultStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.Map;

/**
 * 存云端提示点击埋点
 */
public final class SaveCloudTipsClickObserver implements Observer {
    public final AbsShareExportHandler handler;

    public SaveCloudTipsClickObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object value) {
        // The changed value itself is ignored, so every emission counts as one click. There is no
        // try/catch here, so exceptions reach the LiveData dispatcher.
        BaseExportHandler handler = this.handler;
        Map<String, String> statParams = VisualResultStats.buildStatParams(handler.mBizName, handler.mHandlerConfig.getStatParams(), null);
        StatAgent.onEvent(StatEvent.create("page_visual_result", "save_cloud_tips_click", SpmUtils.joinWithDots("visual", "result", "save_cloud_tips", "click")), statParams);
    }
}
