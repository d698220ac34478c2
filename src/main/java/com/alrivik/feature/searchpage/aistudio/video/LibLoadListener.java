/*
 * Relays DynamicLibLoader's outcome to a Result-typed callback without invoking it directly on the
 * loader's thread: success posts a LoadSuccessTask and failure posts a LoadFailTask carrying the
 * loader's message, both onto ThreadManager queue 2 with the same callback.
 */
package com.alrivik.feature.searchpage.aistudio.video;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.ucweb.common.util.thread.ThreadManager;

import app.functions.BooleanCallback;

import kotlin.Result;
import kotlin.Unit;

import templatevideo.LoadFailTask;
import templatevideo.LoadSuccessTask;

public final class LibLoadListener implements DynamicLibLoader.LoadCallback {
    final BooleanCallback<Result<Unit>, Unit> callback;

    LibLoadListener(BooleanCallback<? super Result<Unit>, Unit> function) {
        this.callback = (BooleanCallback<Result<Unit>, Unit>) (BooleanCallback) function;
    }

    @Override // com.alrivik.feature.dynamiclib.DynamicLibLoader.LoadCallback
    public void onLoadSuccess() {
        ThreadManager.post(2, new LoadSuccessTask(callback));
    }

    @Override // com.alrivik.feature.dynamiclib.DynamicLibLoader.LoadCallback
    public void onLoadFail(String str) {
        // The failure string is handed on unchanged inside the posted task.
        ThreadManager.post(2, new LoadFailTask(callback, str));
    }
}
