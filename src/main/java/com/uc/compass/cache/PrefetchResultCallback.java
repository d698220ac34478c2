/*
 * Turns a Pars prefetch result into calls on a prefetch callback. It logs the bundle, url, task
 * id, result code, and the time recorded by the caller's timer.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.base.TimeUtil;
import com.uc.compass.export.module.IResourceService;
import com.uc.pars.api.Pars;

public final class PrefetchResultCallback implements ValueCallback {
    public final String bundleName;
    public final String url;
    public final TimeUtil.Time cost;
    public final IResourceService.IPrefetchCallback callback;

    public PrefetchResultCallback(String bundleName, String url, TimeUtil.Time cost, IResourceService.IPrefetchCallback callback) {
        super();
        this.bundleName = bundleName;
        this.url = url;
        this.cost = cost;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Pars.PrefetchResult result = (Pars.PrefetchResult) value;
        // -1 stands for both fields when the result is null.
        int taskId = -1;
        int res = -1;
        if (result != null) {
            taskId = result.mTaskId;
            res = result.mResult;
        }

        Log.w("ParsService", "prefetchResource finish bundleName=" +
                this.bundleName + ", url=" +
                this.url + ", taskId=" +
                taskId + ", result=" + res + ", cost=" +
                this.cost.getDelta());
        if (this.callback != null) {
            // Any result code other than -1 counts as success and reports the task id. A null
            // result therefore gives onFail(-1, -1), while mResult 0 with taskId 7 gives
            // onSuccess(7).
            if (res != -1) {
                this.callback.onSuccess(taskId);
            } else {
                this.callback.onFail(taskId, res);
            }
        }
    }
}
