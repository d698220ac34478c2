/*
 * Success handler at the end of the walle chain: it passes each emitted Boolean as the walle
 * result, with message "success", to the listener, which is cast to
 * WordDictSourceManager.DownloadCallback.
 */
package search.worddict;

import io.reactivex.functions.Consumer;

public final class SuccessConsumer implements Consumer {
    public final ModelDownloadHelper.StepListener listener;

    public SuccessConsumer(ModelDownloadHelper.StepListener listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object arg) {
        boolean ready = ((Boolean) arg).booleanValue();
        ((WordDictSourceManager.DownloadCallback) listener).onWalleReady(ready, "success");
    }
}
