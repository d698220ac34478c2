/*
 * Upload listener that, after the base progress handling, logs the stored event again with its
 * protocol name, parameters and keys when the state is nonzero, and otherwise adds one to a
 * registry counter.
 */
package com.uc.base.wa;

import com.uc.base.wa.component.ComponentRegistry;

import app.stat.wa.WaParamBuilder;

class WaRequestEntry extends WaEntry.SimpleUploadListener {
    final String protoName;
    final WaEvent event;
    final WaParamBuilder params;
    final String[] keys;

    WaRequestEntry(long taskId, long startTime, boolean async, WaEntry.UploadTask uploadTask, String protoName, WaEvent event, WaParamBuilder params, String[] keys) {
        super(taskId, startTime, async);
        this.protoName = protoName;
        this.event = event;
        this.params = params;
        this.keys = keys;
    }

    @Override
    public void onProgress(int state, int errorCode, float progress, Object object) {
        // The base listener sees every progress update before either branch runs.
        super.onProgress(state, errorCode, progress, object);
        if (state != 0) {
            WaEntry.logEvent(this.protoName, this.event, this.params, true, this.keys);
        } else {
            ComponentRegistry.getInstance().addCount("E5FFFDF082B7E88B73195E0ED684035D", 1L, null);
        }
    }
}
