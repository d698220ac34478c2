package oss.network;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.OSSRequest;

/**
 * Per-upload cancel state: built from the client, the request and the context of one upload, and
 * polled by the running task through getCancelHandler().isCancelled().
 */
public class CancelSignal {

    /** Cancel flag shared by the running task and the handle returned to the caller. */
    public static class CancelHandler {
        private volatile boolean cancelled;

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private final Object client;
    private final OSSRequest request;
    private final Context context;
    private final CancelHandler cancelHandler = new CancelHandler();

    public CancelSignal(Object client, OSSRequest request, Context context) {
        this.client = client;
        this.request = request;
        this.context = context;
    }

    public CancelHandler getCancelHandler() {
        return cancelHandler;
    }
}
