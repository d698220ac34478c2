/*
 * Error handler at the end of the walle preparation chain: it reports the throwable's message as a
 * failed walle result to the listener, which must be a WordDictSourceManager.DownloadCallback.
 */
package search.worddict;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer implements Consumer {
    public final ModelDownloadHelper.StepListener listener;

    public ErrorConsumer(ModelDownloadHelper.StepListener listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(Object arg) {
        String msg = ((Throwable) arg).getMessage();
        ((WordDictSourceManager.DownloadCallback) listener).onWalleReady(false, msg);
    }
}
