package com.uc.sdk_glue.extension;

import android.content.Context;

import com.uc.sdk_glue.webkit.WebViewEngineInitializer;

/**
 * Posted to the launcher handler by StartupController; sets the engine context before initCpd
 * runs.
 */
public final class ProviderInitTask implements Runnable {
    public final Context context;

    public ProviderInitTask(final Context appContext) { this.context = appContext; }

    @Override
    public final void run() {
        WebViewEngineInitializer.initContext(this.context);
        WebViewEngineInitializer.initCpd();
    }
}
