/*
 * Loads a URL into the preview view and wires up its callbacks. A load error makes the presenter
 * ask the view for its empty view, while page-finished and web-view events are ignored. Once the
 * pre-render reports ready, the presenter tells CameraWebPreRenderManager that the page has
 * appeared. setPreviewView must be called first, because loadPreview uses the view without a
 * check.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderCallback;

public class CameraWebPresenter {
    private CameraWebResultPreviewView previewView;

    public void setPreviewView(CameraWebResultPreviewView previewView) {
        this.previewView = previewView;
    }

    public void loadPreview(String previewLoadUrl, CameraWebData webData) {
        previewView.setOnWebEventListener(new ResultBackgroundHost.ResultBackgroundListener() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                previewView.getEmptyView();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onWebViewEvent(WebView view, int event, Object data) {

            }
        });
        previewView.loadWebPage(previewLoadUrl, webData, new PreRenderCallback() {
            @Override
            public void onReady() {
                CameraWebPreRenderManager.getInstance().notifyAppear();
            }
        });
    }
}
