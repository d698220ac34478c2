/*
 * Web core callback that ignores progress and runs the core-loaded startup tasks after a
 * successful core load.
 */
package com.uc.nezha.adapter.impl;

import startup.CoreLoadTasks;
import web.view.WebCoreCallback;

class CoreLoadInitListener implements WebCoreCallback {
    CoreLoadInitListener(WebCoreService service){

    }

    @Override
    public void onProgress(int progress) {
        // do nothing.
    }

    @Override
    public void onWebCoreLoadSuccess() {
        CoreLoadTasks.onCoreLoaded();
    }
}
