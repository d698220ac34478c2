package search.worddict;

import rx.functional.Consumer2;

/**
 * End of the walle chain on any error; reports a walle failure with the throwable's message, which
 * may be null.
 */
public final class ErrorConsumer implements Consumer2 {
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
