/*
 * Rx mapping step that casts each emitted item to a callback response and hands it, with
 * callbackKey and listener, to AIOssUploadHelper2.handleUploadResponse. It then passes the same
 * object downstream unchanged.
 */
package com.alrivik.ai.oss;

/** Passes the callback response on to AIOssUploadHelper2. */
public final class CallbackResponseHandler implements io.reactivex.functions.Function {

    public final String callbackKey;
    public final UploadProgressCallback listener;

    public CallbackResponseHandler(String callbackKey, UploadProgressCallback listener) {
        this.callbackKey = callbackKey;
        this.listener = listener;
    }

    @Override
    public final Object apply(Object obj) {
        AIOssCallbackResponse callbackResponse = (AIOssCallbackResponse) obj;
        AIOssUploadHelper2.handleUploadResponse(this.callbackKey, this.listener, callbackResponse);
        return callbackResponse;
    }
}
