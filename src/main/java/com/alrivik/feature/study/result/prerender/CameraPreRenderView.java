/*
 * Pairs one WebViewWrapper with the page URL it was created for, and hands result data to that
 * page through the CameraWebPreRenderManager singleton. attachAndLoad takes one of two paths. If
 * the manager reports the prerender ready, the data is pushed at once. Otherwise it registers a
 * ready callback that pushes the data once the manager signals that prerendering has finished.
 */
package com.alrivik.feature.study.result.prerender;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

public class CameraPreRenderView {
    private final WebViewWrapper webViewWrapper;

    private final String url;

    public CameraPreRenderView(WebViewWrapper webViewWrapper, String url) {
        this.webViewWrapper = webViewWrapper;
        this.url = url;
    }

    /**
     * The JSON reaches the page as a 'prerenderdatachange' event, fired on the manager's own
     * current wrapper, not necessarily this one.
     */
    private void pushData(CameraWebData cameraWebData) {
        String jSONString = JSON.toJSONString(cameraWebData);
        CameraWebPreRenderManager.getInstance().postDataChange(jSONString);
    }

    public WebViewWrapper getWebViewWrapper() {
        return this.webViewWrapper;
    }

    /**
     * Returns -1 when there is no wrapper.
     */
    public int getJsCallBackId() {
        if (this.webViewWrapper != null) {
            return this.webViewWrapper.getJsCallBackId();
        }
        return -1;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Ready path: the URL is loaded only if the prerender was not committed, then the data is
     * pushed and the callback posted. Not-ready path: the wrapper is prepared for loadUrl, the
     * manager's single ready callback is replaced, and then the URL is loaded. A second pending
     * call therefore replaces the first one's data and callback.
     */
    public void attachAndLoad(final String loadUrl, final CameraWebData cameraWebData, final PreRenderCallback callback) {
        CameraWebPreRenderManager.getInstance().getClass();
        boolean ready = CameraWebPreRenderManager.getInstance().isPreRenderReady();
        WebViewWrapper webViewWrapper = this.webViewWrapper;
        if (ready) {
            if (!CameraWebPreRenderManager.getInstance().isCommitted()) {
                webViewWrapper.loadUrl(loadUrl);
            }
            pushData(cameraWebData);
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onReady();
                    }
                }
            });
            return;
        }
        CameraWebPreRenderManager.getInstance().prepareWrapper(webViewWrapper, loadUrl);
        CameraWebPreRenderManager.getInstance().setReadyCallback(new PreRenderCallback() {
            @Override
            public void onReady() {
                CameraPreRenderView.this.pushData(cameraWebData);
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                });
            }
        });
        webViewWrapper.loadUrl(loadUrl);
    }

    /**
     * Does nothing when there is no wrapper or its parent is not a ViewGroup.
     */
    public void removeFromParent() {
        WebViewWrapper webViewWrapper = this.webViewWrapper;
        if (webViewWrapper == null) {
            return;
        }
        if (webViewWrapper.getParent() instanceof ViewGroup) {
            ((ViewGroup) webViewWrapper.getParent()).removeView(webViewWrapper);
        }
    }
}
