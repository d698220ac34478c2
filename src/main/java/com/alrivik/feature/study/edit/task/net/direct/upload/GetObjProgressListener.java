/*
 * Progress callback for object fetches that only logs the current and total byte counts through
 * DevDebugTools and otherwise ignores the request.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import app.aliyun.DevDebugTools;
import oss.OssSimpleRequest;
import oss.upload.OssProgressCallback;

public final class GetObjProgressListener implements OssProgressCallback<OssSimpleRequest> {

    @Override
    public final void onProgress(OssSimpleRequest ossSimpleRequest, long currentSize, long totalSize) {
        DevDebugTools.log("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
    }
}
