/*
 * Receives the U4 engine's initialization outcome for a WebCoreService. It records the result in
 * the service's static state, then tells the service. Success is reported on the main thread.
 * Failure is logged with whatever details the engine provides and reported with its error code.
 */
package com.uc.nezha.adapter.impl;

import android.util.Log;

import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.U4Engine;

class CoreInitializerClient extends U4Engine.InitializerClient {
    final WebCoreService service;

    CoreInitializerClient(WebCoreService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(IRunningCoreInfo runningInfo) {
        // 更新当前状态
        WebCoreService.state = WebCoreService.KernelState.LoadedSucess;

        service.notifyLoadSuccessOnMain();
    }

    @Override
    public void onFailed(IRunningCoreInfo runningInfo) {
        // 切换状态
        WebCoreService.state = WebCoreService.KernelState.LoadedFail;

        String errorInfo = "unknow exception";
        if (runningInfo != null && runningInfo.failedInfo() != null) {
            StringBuffer sb = new StringBuffer();

            // If reading any failure detail throws, the report keeps only the lines appended so
            // far, which may be empty.
            try {
                IRunningCoreInfo.FailedInfo failedInfo = runningInfo.failedInfo();
                sb.append("error code: ").append(failedInfo.errorCode()).append("\n");
                sb.append("class name: ").append(failedInfo.exception().getRootCause().getClass().getName()).append("\n");
                sb.append("message: ").append(failedInfo.reason()).append("\n");
                sb.append(Log.getStackTraceString(failedInfo.exception().getRootCause())).append("\n");

            } catch (Exception e) {
                // do nothing
            }

            errorInfo = sb.toString();
        }

        Log.e("WebCoreService", "WebCore init fail:" + errorInfo);

        // -1 is used when the engine gives no failure info.
        int errorCode = -1;
        if (runningInfo != null && runningInfo.failedInfo() != null) {
            errorCode = runningInfo.failedInfo().errorCode();
        }
        service.notifyLoadFailedOnThread(errorCode);
    }
}
