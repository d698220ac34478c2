/*
 * Runs the given action when a response arrives and then dismisses the handler's loading
 * indicator. With a null action, neither happens.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class RunnableResponseCallback implements ValueCallback2
{
    public final Runnable onComplete;
    public final AbsShareExportHandler handler;
    
    public RunnableResponseCallback(final AbsShareExportHandler handler, final Runnable onComplete) {
        this.handler = handler;
        this.onComplete = onComplete;
    }
    
    @Override
    public final void onReceiveValue(final Object o) {
        final AbsShareExportHandler handler = this.handler;
        final Runnable onComplete = this.onComplete;
        // The response value itself is ignored.
        if (onComplete != null) {
            onComplete.run();
            handler.dismissLoading();
        }
    }
}
