/*
 * A Runnable that, when run, subscribes a new ListChangeObserver to the given EventLiveData. The
 * observer is built from the stored name, type, params and export parameters, so the registration
 * happens on whatever thread executes the task.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.study.livedata.EventLiveData;

import export.ExportParams;

import java.util.HashMap;

/**
 * 向 liveData 注册 {@link ListChangeObserver}
 */
public final class DeliverResultTask implements Runnable {
    public final EventLiveData liveData;
    public final String name;
    public final int type;
    public final HashMap params;

    public final ExportParams exportParams;

    public DeliverResultTask(
            EventLiveData liveData,
            String name,
            int type,
            HashMap params,
            ExportParams exportParams
    ) {
        this.liveData = liveData;
        this.name = name;
        this.type = type;
        this.params = params;
        this.exportParams = exportParams;
    }

    @Override
    public final void run() {
        // observeForever keeps the observer attached with no lifecycle owner, and each run adds
        // another observer.
        liveData.observeForever(new ListChangeObserver(name, type, params, exportParams));
    }
}
