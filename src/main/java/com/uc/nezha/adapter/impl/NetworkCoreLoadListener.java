/*
 * Web core callback that ignores progress and, once the core loads, initializes CropContext and
 * registers NetworkResponseManager's listener.
 */
package com.uc.nezha.adapter.impl;

import web.view.WebCoreCallback;

class NetworkCoreLoadListener implements WebCoreCallback {
    NetworkCoreLoadListener(WebCoreService service){

    }

    @Override
    public void onProgress(int progress) {
        // do nothing .
    }

    @Override
    public void onWebCoreLoadSuccess() {
        CropContext.init();
        NetworkResponseManager.getInstance().registerListener();
    }
}
