/*
 * Pre-render callback that, when ready, tells the pre-render manager singleton to notify
 * appearance, then reports a success result with no extra data.
 */
package com.alrivik.feature.study.result.pop;

import resultlog.ResultLogReporter;

import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;

class PreRenderFinishCallback implements PreRenderCallback {
    PreRenderFinishCallback(CameraPopViewLoadManager presenter) {
    }

    @Override
    public void onReady() {
        CameraWebPreRenderManager.getInstance().notifyAppear();
        ResultLogReporter.report(true, null);
    }
}
