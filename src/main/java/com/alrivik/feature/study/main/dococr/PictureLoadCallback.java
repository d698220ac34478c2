/*
 * Continuation of a FetchPageTask. After loadPage delivers the page, it waits on the biz manager's
 * background task for this ocrId and completes the future through a SessionSetCallback.
 */
package com.alrivik.feature.study.main.dococr;

import com.google.common.util.concurrent.SettableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;

import org.json.JSONObject;

class PictureLoadCallback implements ValueCallback2 {

    final WholeOcrManager owner;
    final String biz;
    final String ocrId;
    final SettableFuture future;

    PictureLoadCallback(WholeOcrManager owner, String biz, String ocrId, SettableFuture future) {
        this.owner = owner;
        this.biz = biz;
        this.ocrId = ocrId;
        this.future = future;
    }

    @Override
    public void onReceiveValue(Object obj) {
        JSONObject json = (JSONObject) obj;
        // getManager creates the OcrDataManager for this biz if none exists yet.
        OcrDataManager manager = WholeOcrManager.getManager(this.owner, this.biz);
        // The future's value comes from the background task result, not from the loaded JSON.
        manager.listenBackgroundTask(this.ocrId, new SessionSetCallback(this));
    }
}
