/*
 * Relays the outcome of the algorithm rerun after a reboot to the original caller's callback,
 * found through the InitCallback's task, and then reports whether the rerun gave data or an error.
 * A null caller callback is skipped, and if it throws, the rerun report after it is not reached.
 */
package com.alrivik.feature.wama;

import android.os.RemoteException;

import java.util.Map;

class RebootImageAlgoCallback implements com.alrivik.feature.wama.callback.ImageAlgoCallback {

    final InitCallback initCallback;

    RebootImageAlgoCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onData(String s, Map<String, Object> map, Map<String, String> map1) {
        com.alrivik.feature.wama.callback.ImageAlgoCallback callback = initCallback.task.callback;
        if (callback != null) {
            callback.onData(s, map, map1);
        }
        WamaModuleStatHelper.reportRebootRun(initCallback.task.taskName, true);
    }

    @Override
    public void onError(String s, int i, String s1) throws RemoteException {
        com.alrivik.feature.wama.callback.ImageAlgoCallback callback = initCallback.task.callback;
        if (callback != null) {
            callback.onError(s, i, s1);
        }
        WamaModuleStatHelper.reportRebootRun(initCallback.task.taskName, false);
    }

}
