/*
 * Error hook for the correction stream: it records a default error message on the node and then
 * rethrows the error.
 */
package app.walle;

import io.reactivex.functions.Consumer;

public final class CorrectErrorHandler implements Consumer {
    public final CorrectNodeBase correctNode;

    public CorrectErrorHandler(CorrectNodeBase correctNode) {
        this.correctNode = correctNode;
    }

    @Override
    public final void accept(Object o) {
        CorrectNodeBase.handleError(correctNode, (Throwable) o);
        throw null;
    }
}
