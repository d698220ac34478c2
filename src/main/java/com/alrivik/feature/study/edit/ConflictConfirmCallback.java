/*
 * Turns a yes or no answer to a tool conflict prompt into an edit decision and records the click.
 * TRUE makes the wrapped callback continue, while FALSE or null abandons. The same answer is
 * written into the stat map as continue or cancel, and the click event is sent from a background
 * thread.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import imageedit.stat.OcrEditStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class ConflictConfirmCallback implements ValueCallback2 {
    public final String toolName;
    public final ValueCallback2 callback;
    public final HashMap statParams;

    public ConflictConfirmCallback(ValueCallback2 callback, HashMap statParams, String toolName) {
        this.callback = callback;
        this.statParams = statParams;
        this.toolName = toolName;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a Boolean throws ClassCastException here, before any callback runs.
        Boolean confirmed = (Boolean) value;
        Boolean yes = Boolean.TRUE;
        ValueCallback2 callback = this.callback;
        if (confirmed == yes) {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
        } else {
            callback.onReceiveValue(EditRequestCallback.Next.ABANDON);
        }

        // The label uses the same test as the decision above, so a null answer is logged as
        // cancel.
        String click = confirmed == yes ? "continue" : "cancel";
        int mode = OcrEditStats.DEFAULT_MODE;
        Map statParams = this.statParams;
        // With a null map the event is still sent, only without the tool and click entries.
        if (statParams != null) {
            statParams.put("tool", this.toolName);
            statParams.put("click", click);
        }

        StatEvent event = StatEvent.create("quark_scan_king", "toolbar_conflict_click",
                SpmUtils.joinWithDots("visual", "scan_king", "toolbar_conflict", "click"));
        ThreadManager.runInBackground(() -> StatAgent.onClick(event, statParams));
    }
}
