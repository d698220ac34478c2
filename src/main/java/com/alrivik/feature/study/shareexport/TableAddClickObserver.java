/*
 * Handles a tap on the share panel's table-add entry.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.scan.visualresult.VisualResultStats;

public final class TableAddClickObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public TableAddClickObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        DefaultShareExportHandler handler = this.handler;
        // Does nothing at all when no table-add listener is configured, so neither a stat nor the
        // message is sent.
        if (handler.mHandlerConfig.getTableAddListener() != null) {
            StatEvent evt = StatEvent.create("page_visual_result", "share_table_add_click", SpmUtils.build("visual", "result", "share_table_add", "click"));
            String bizName = handler.mBizName;
            Map<String, String> params = handler.mHandlerConfig.getStatParams();
            // Click stats carry the biz name, stat params and the handler's entry. They are logged
            // before the SHARE_TABLE_ADD message is broadcast and the listener's onAdd is called.
            Map<String, String> args = VisualResultStats.buildStatParams(bizName, params, null);
            args.put("entry", handler.mEntry);
            StatAgent.trackClick(evt, args);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHARE_TABLE_ADD);
            handler.mHandlerConfig.getTableAddListener().onAdd();
        }
    }
}
