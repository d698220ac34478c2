/*
 * Runnable that passes the share parameters to the QuaroZa manager's share method, then answers
 * the JS callback with OK. OK is sent whenever share returns without throwing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jssdk.JsCallback;

import quaroza.dialog.QuaroZaManager;

import com.uc.base.jssdk.JSApiResult;

import share.model.QuaroZaParams;

public final class SaveDataTask implements Runnable {

    public final QuaroZaParams item;
    public final JsCallback callback;

    public SaveDataTask(QuaroZaParams params, JsCallback callback) {
        this.item = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        QuaroZaManager.instance.share(item);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
