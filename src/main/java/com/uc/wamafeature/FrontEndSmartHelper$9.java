package com.uc.wamafeature;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.uc.sdk.ulog.ULog;

/**
 * Told when the walle libraries have loaded: then the runtime and UBox are started. A failed load
 * reports onError to every callback waiting for the install (the asking one is among them), and lets
 * the next install try again.
 */
final class FrontEndSmartHelper$9 implements DynamicLibLoader.LoadCallback {
    private final Application application;
    private final InitCallback2 callback;

    FrontEndSmartHelper$9(Application application, InitCallback2 callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void onLoadSuccess() {
        ULog.i("EndSmartHelper", "walle lib load success");
        EndSmartHelper.init(application);
        EndSmartHelper.initUBox(application);
    }

    @Override
    public void onLoadFail(@Nullable String msg) {
        ULog.i("EndSmartHelper", "walle lib load failed " + msg);
        EndSmartHelper.setReceiverRegistered(false); // a later install asks for the libraries again
        List<Object> waiting = new ArrayList<>(EndSmartHelper.getReadyCallbacks());
        EndSmartHelper.getReadyCallbacks().removeAll(waiting); // one added meanwhile starts the next install
        for (Object waiter : waiting) { // the asking callback and every one queued behind this install
            if (waiter != null) {
                ((InitCallback2) waiter).onError();
            }
        }
    }
}
