/*
 * Reports a back-home click statistic for the visual result page, using the handler's business
 * name and the stat parameters from its config.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class BackHomeStatObserver implements Observer
{
    public final AbsShareExportHandler handler;
    
    public BackHomeStatObserver(final AbsShareExportHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onChanged(final Object o) {
        // A null value records nothing; any non-null value counts as one click, whatever it holds.
        if (o != null) {
            final AbsShareExportHandler handler = this.handler;
            final String mBizName = handler.mBizName;
            final Map map = handler.mHandlerConfig.getStatParams();
            StatAgent.onEvent(StatEvent.create("page_visual_result", "back_home_click", SpmUtils.joinWithDots("visual", "result", "back_home", "click")), VisualResultStats.buildStatParams(mBizName, map, null));
        }
    }
}
