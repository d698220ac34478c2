/*
 * Logs an exposure event for the save-to-cloud tips whenever the observed value changes. The
 * emitted value is ignored, and the handler's biz name and stat params are attached to every
 * report.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class CloudTipsShowObserver implements Observer {
    public final AbsShareExportHandler handler;

    public CloudTipsShowObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler handler = this.handler;
        StatEvent evt = StatEvent.create("page_visual_result", "save_cloud_tips_show", SpmUtils.build("visual", "result", "save_cloud_tips", "show"));
        StatAgent.trackExposure(evt, VisualResultStats.buildStatParams(handler.mBizName, handler.mHandlerConfig.getStatParams(), null));
    }
}
