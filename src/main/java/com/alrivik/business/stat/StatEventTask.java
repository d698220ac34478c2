/*
 * Logs one event at the priority given to the constructor. The run method puts the category as
 * ev_ct and the action as ev_ac, adds the extra params when they are not null, then adds ev_vl. It
 * passes the builder to WaEntry.log with priority.getValue(), so a null priority makes run throw
 * NullPointerException.
 */
package com.alrivik.business.stat;

import com.uc.base.wa.WaEntry;

import app.stat.wa.WaParamBuilder;

import java.util.HashMap;

public final class StatEventTask implements Runnable {

    public final String eventCategory;
    public final String eventAction;
    public final HashMap params;
    public final StatDef.Priority priority;

    public StatEventTask(String eventCategory, String eventAction, HashMap params, StatDef.Priority priority) {
        this.eventCategory = eventCategory;
        this.eventAction = eventAction;
        this.params = params;
        this.priority = priority;
    }

    @Override
    public final void run() {
        WaParamBuilder waParamBuilder = new WaParamBuilder();
        waParamBuilder.putRawString("ev_ct", this.eventCategory);
        waParamBuilder.putRawString("ev_ac", this.eventAction);
        if (this.params != null) {
            waParamBuilder.putAll(this.params);
        }
        // ev_vl 固定为 1
        waParamBuilder.putLongWithFlags("ev_vl", 1L, 1, false);
        WaEntry.log(this.priority.getValue(), waParamBuilder);
    }
}
