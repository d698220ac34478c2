/*
 * Logs one important event when run. The run method puts the category under ev_ct and the action
 * under ev_ac, then adds any extra params. It logs them silently at StatDef.Priority.IMPORTANT,
 * with send options whose enabled flag is false. The fields are fixed at construction, so the task
 * carries its data to whatever runs it later.
 */
package com.alrivik.business.stat;

import com.uc.base.wa.WaEntry;

import app.stat.wa.WaParamBuilder;

import java.util.HashMap;

/**
 * 统计关键事件上报
 */
public final class ImportantStatTask implements Runnable {

    public final String category;
    public final String action;
    public final HashMap params;

    public ImportantStatTask(String category, String action, HashMap params) {
        this.category = category;
        this.action = action;
        this.params = params;
    }

    @Override
    public final void run() {
        WaParamBuilder builder = new WaParamBuilder();
        builder.putRawString("ev_ct", this.category);
        builder.putRawString("ev_ac", this.action);
        if (this.params != null) {
            builder.putAll(this.params);
        }
        WaEntry.SendOptions options = new WaEntry.SendOptions();
        options.enabled = false;
        WaEntry.logSilently(StatDef.Priority.IMPORTANT.getValue(), options, builder);
    }
}
