package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jssdk.JsCallback;

import quaroza.dialog.QuaroZaManager;

import com.uc.base.jssdk.JSApiResult;

import share.ShareParams;

public final class SaveDataTask implements Runnable {

    public final ShareParams item;
    public final JsCallback callback;

    public SaveDataTask(ShareParams params, JsCallback callback) {
        this.item = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        QuaroZaManager.instance.share(item);
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
