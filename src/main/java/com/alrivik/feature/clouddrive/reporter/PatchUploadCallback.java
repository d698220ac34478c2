package com.alrivik.feature.clouddrive.reporter;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;

/**
 * Reports the outcome of a resource patch upload, only when stats are enabled. Success is reported
 * with code 0 and no message.
 */
class PatchUploadCallback extends HttpSimpleCallback {
    final boolean enableStat;
    final ZenleViaDefines.ProbeInfo2 probeInfo;
    final String taskId;

    PatchUploadCallback(ZenleViaManager manager, boolean enableStat, ZenleViaDefines.ProbeInfo2 probeInfo, String taskId) {
        super();
        this.enableStat = enableStat;
        this.probeInfo = probeInfo;
        this.taskId = taskId;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException httpException) {
        if (this.enableStat) {
            // Failure reports the exception's code and message under the same "resource_patch"
            // type.
            VideoProbeStats.reportReportResult(this.probeInfo, "resource_patch", this.taskId, false, httpException.errorCode(), httpException.getMessage());
        }
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse httpResponse) {
        if (this.enableStat) {
            VideoProbeStats.reportReportResult(this.probeInfo, "resource_patch", this.taskId, true, 0, null);
        }
    }
}
