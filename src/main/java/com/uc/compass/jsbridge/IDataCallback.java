/*
 * Adapts integer-based prefetch callbacks into a typed success callback and a string-reason
 * failure callback.
 */
package com.uc.compass.jsbridge;

import com.uc.compass.export.module.IResourceService;

public abstract class IDataCallback<T> implements IResourceService.IPrefetchCallback {

    public abstract void onSuccess(T result);

    public abstract void onFail(String reason);

    @Override
    public void onSuccess(int taskId) {
        // A prefetch success carries no data, so subclasses receive a null result.
        onSuccess(null);
    }

    @Override
    public void onFail(int taskId, int errCode) {
        // For example, taskId 4 and errCode 2 yield "prefetch failed, taskId:4, errorCode:2".
        String reason = new StringBuilder().append("prefetch failed, taskId:").append(taskId)
                .append(", errorCode:")
                .append(errCode).toString();
        onFail(reason);
    }
}
