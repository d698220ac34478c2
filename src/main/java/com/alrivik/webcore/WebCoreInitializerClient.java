/*
 * Receives the U4Engine initialisation result and records it in WebCoreLoader's static state.
 * Failure stores state 8, the exception and the core type as error code, then reports them to the
 * loader's manager if it has one. Success stores state 4 and the running core info, then calls
 * tryStart.
 */
package com.alrivik.webcore;

import com.uc.webview.base.UCKnownException;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IRunningCoreInfo;
import com.uc.webview.export.extension.U4Engine;

class WebCoreInitializerClient extends U4Engine.InitializerClient {
    final WebCoreLoader loader;

    WebCoreInitializerClient(WebCoreLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFailed(IRunningCoreInfo info) {
        WebCoreLoader.setLoadState(8);
        WebCoreLoader.setLoadError(info.failedInfo().exception());
        WebCoreLoader.setLoadErrorCode(WebView.getCoreType());
        if (WebCoreLoader.getManager(loader)!= null) {
            WebCoreManager manager = (WebCoreManager) WebCoreLoader.getManager(loader);
            UCKnownException loadError = WebCoreLoader.getLoadError();
            int loadErrorCode = WebCoreLoader.getLoadErrorCode();
            manager.onLoadError(loadError,loadErrorCode);
        }
    }

    @Override
    public void onSuccess(IRunningCoreInfo info) {
        WebCoreLoader.setLoadState( 4);
        WebCoreLoader.setRunningCoreInfo(info);
        // State and core info are stored before tryStart runs, so it can read them.
        WebCoreLoader.tryStart(loader);
    }

}
