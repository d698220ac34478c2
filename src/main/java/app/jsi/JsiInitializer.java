/*
 * Loads a native JS engine once the web core is available, and reports the outcome through one
 * shared callback slot. init asks the web-core manager to load its core. On success it passes two
 * library paths in a Bundle to JSEngine.loadSo, sets the loaded flag and sends true. An exception
 * or a failed core load sends false. To receive the result, the callback must be set through
 * INSTANCE before loading finishes. isLoaded reads the same flag.
 */
package app.jsi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;

import com.alibaba.jsi.standard.JSEngine;
import com.uc.sdk.ulog.ULog;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WebCoreLoadListener;

import app.context2.AppContextHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import jsipath.JsiPathProvider;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsiInitializer {
    private JsiInitializer() {
    }

    @NotNull
    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    @NotNull
    public static final JsiInitializer INSTANCE = new JsiInitializer();

    public static final AtomicBoolean getLoaded() {
        return loaded;
    }

    @JvmStatic
    public static final void init() {
        // The flag is set only after a successful load. Any init call made while a load is still
        // in progress therefore issues another loadCore request.
        if (JsiInitializer.loaded.get()) {
            return;
        }
        WebCoreManager.getInstance().loadCore(new WebCoreLoadListener() {
            @Override // com.alrivik.webcore.WebCoreLoadListener
            public void onWebCoreLoadSuccess() {
                try {
                    Bundle bundle = new Bundle();
                    Context context = AppContextHolder.getContext();
                    // Both library paths come from JsiPathProvider, using the context held by
                    // AppContextHolder.
                    bundle.putString("jsEngineSoPath", JsiPathProvider.getJsEnginePath(context));
                    bundle.putString("jsiSoPath", JsiPathProvider.getJsiPath(context));
                    ULog.i("JsiInitializer", "JSEngine.loadSo start");
                    JSEngine.loadSo(context, bundle);
                    // The flag is set before the callback runs, so a callback that calls isLoaded
                    // sees true.
                    JsiInitializer.getLoaded().set(true);
                    ValueCallback<Boolean> callback = JsiInitializer.INSTANCE.getCallback();
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                    ULog.i("JsiInitializer", "JSEngine.loadSo success");
                } catch (Exception e) {
                    ULog.i("JsiInitializer", "JSEngine.loadSo Exception: " + e.getMessage());
                    Log.e("JsiInitializer", "onWebCoreLoadSuccess load jsi error: ", e);
                    ValueCallback<Boolean> callback2 = JsiInitializer.INSTANCE.getCallback();
                    if (callback2 != null) {
                        callback2.onReceiveValue(false);
                    }
                }
            }

            @Override // com.alrivik.webcore.WebCoreLoadListener
            public void onWebCoreLoadException() {
                ValueCallback<Boolean> callback = JsiInitializer.INSTANCE.getCallback();
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }
        }, false, false);
    }

    @JvmStatic
    public static final boolean isLoaded() {
        return JsiInitializer.loaded.get();
    }

    @Nullable
    private static ValueCallback<Boolean> callback;

    @Nullable
    public final ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public final void setCallback(@Nullable ValueCallback<Boolean> valueCallback) {
        callback = valueCallback;
    }
}
