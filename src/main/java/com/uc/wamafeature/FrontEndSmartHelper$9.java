package com.uc.wamafeature;

import android.app.Application;

import androidx.annotation.Nullable;

import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.feature.wama.callback.InitCallback2;
import com.uc.sdk.ulog.ULog;

/**
 * Told when the walle libraries have loaded: then the runtime and UBox are started. A failed load
 * reports onError to the callback that asked for the install.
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
        if (callback != null) {
            callback.onError();
        }
    }
}
