package app.walle;

import rx.functional.Consumer2;

/**
 * Error hook for the correction stream.
 */
public final class CorrectErrorHandler implements Consumer2 {
    public final CorrectNodeBase correctNode;

    public CorrectErrorHandler(CorrectNodeBase correctNode) {
        this.correctNode = correctNode;
    }

    @Override
    public final void accept(Object o) {
        // handleError always rethrows, so the throw below is never reached.
        CorrectNodeBase.handleError(correctNode, (Throwable) o);
        throw null;
    }
}
