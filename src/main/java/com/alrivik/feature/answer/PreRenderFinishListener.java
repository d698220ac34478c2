/*
 * Pre-render callback bound to one CameraAnswerPresenter. When the pre-rendered result is ready
 * and the presenter has a flow window, it marks the result as shown and notifies the pre-render
 * manager. It then tells the window, stamps the capture state with the current time and reports
 * success to both FlowWindowStats and ResultLogReporter.
 */
package com.alrivik.feature.answer;

import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;

import resultlog.ResultLogReporter;

class PreRenderFinishListener implements PreRenderCallback {
    final CameraAnswerPresenter owner;

    PreRenderFinishListener(CameraAnswerPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onReady() {
        // Without a flow window the callback does nothing, so no success is reported either.
        if (CameraAnswerPresenter.getFlowWindow(owner) != null) {
            CameraAnswerPresenter.setHasShown(owner, true);
            CameraWebPreRenderManager.getInstance().notifyAppear();
            CameraAnswerPresenter.getFlowWindow(owner).onPrerenderReady();
            // Records when the web result became ready under the web_timestamp key.
            FlowWindowStats.getCaptureState().put("web_timestamp", System.currentTimeMillis());
            String msg = "suc";
            FlowWindowStats.reportResult(msg, "");
            ResultLogReporter.report(true, null);
        }
    }
}
