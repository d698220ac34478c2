/*
 * When the pre-rendered result page is ready, notifies CameraWebPreRenderManager, resumes the
 * owner's window and reports a successful result; the owner must already have a window set.
 */
package com.alrivik.feature.study.result.pop;

import resultlog.ResultLogReporter;

import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;

class WindowPreRenderCallback implements PreRenderCallback {
    final CameraPopViewLoadManager owner;

    WindowPreRenderCallback(CameraPopViewLoadManager manager) {
        owner = manager;
    }

    @Override
    public void onReady() {
        CameraWebPreRenderManager.getInstance().notifyAppear();
        CameraPopViewLoadManager.getWindow(owner).resumeWebView();
        ResultLogReporter.reportResult(true, null);
    }
}
