/*
 * Runnable that delivers one code and payload to one listener when it runs, and does nothing if
 * the listener is null.
 */
package app.listeners3;

import java.util.Objects;

public final class DispatchTask implements Runnable {

    /**
     * Strong reference: a queued task keeps its listener alive until it runs, even though the hub
     * holds listeners weakly.
     */
    public final ResultListener listener;
    public final int            code;
    public final Object         payload;

    public DispatchTask(ResultListener listener, int code, Object payload) {
        this.listener = listener;
        this.code     = code;
        this.payload  = payload;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onResult(code, payload);

            Objects.toString(payload);
        }
    }
}
