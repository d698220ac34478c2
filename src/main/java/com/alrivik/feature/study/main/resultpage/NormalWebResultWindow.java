/*
 * Shows one camera web result view as the window's whole content. The constructor turns off swipe
 * gestures, makes the window that view's web event listener, and adds the view to the layer
 * container. Web view lookups are answered only for that view's JS dispatcher id. The statistics
 * page name and spm are fixed values.
 */
package com.alrivik.feature.study.main.resultpage;

import android.content.Context;

import com.uc.webview.export.WebView;
import com.alrivik.feature.study.result.webbg.ResultBackgroundHost;
import com.alrivik.feature.study.result.webbg.CameraWebResultBgdView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.Map;

import app.camera7.WebViewProvider;
import study.ocr.WebResultConfig;
import app.stat4.ExtraPageInfo;
import app.camera.stat2.StatParams;

public class NormalWebResultWindow extends AbsWindow implements ExtraPageInfo, WebViewProvider, ResultBackgroundHost.ResultBackgroundListener {
    private CameraWebResultBgdView webResultView;

    public NormalWebResultWindow(Context context, CameraWebResultBgdView webResultView, WebResultConfig config) {
        super(context);
        setEnableSwipeGesture(false);
        this.webResultView = webResultView;
        this.webResultView.setOnWebEventListener(this);
        getLayerContainer().addView(this.webResultView.getView());
    }

    @Override
    public WebViewWrapper getWebViewAt(int jsDispatcherId) {
        // Only the embedded view's dispatcher id is served. Any other id gets null, so a lookup
        // for another page's web view finds nothing here.
        if (webResultView.getJSDispatcherID() == jsDispatcherId) {
            return webResultView.getWebViewAt(jsDispatcherId);
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onWebViewEvent(WebView webView, int type, Object data) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public Map<String, String> getExtras() {
        throw new NullPointerException();
    }

    @Override
    public String getSpm() {
        return StatParams.joinWithDot("visual", "result");
    }

    @Override
    public String getPageName() {
        return "page_visual_common_result";
    }

    /**
     * Returns the same view object that was passed to the constructor.
     */
    public CameraWebResultBgdView getPaperResultWebView() {
        return webResultView;
    }
}
