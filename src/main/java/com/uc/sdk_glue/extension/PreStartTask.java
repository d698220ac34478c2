package com.uc.sdk_glue.extension;

import android.content.Context;

import com.uc.webkit.impl.FactoryProviderHolder;

/**
 * When run, hands the stored context to FactoryProviderHolder.preStart;
 * StartupController.preStartCoreEngine posts it.
 */
public final class PreStartTask implements Runnable {
    public final Context context;

    public PreStartTask(final Context appCtx) { this.context = appCtx; }

    @Override
    public final void run() {
        FactoryProviderHolder.preStart(this.context);
    }
}
