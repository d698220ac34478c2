/*
 * Rx mapping step that runs after the token arrives and passes the token response downstream
 * unchanged.
 */
package com.alrivik.ai.oss;

import java.util.HashMap;

/** Notifies the callback with state 1 once the token response has been fetched. */
public final class TokenResponseHandler implements io.reactivex.functions.Function {

    public final UploadProgressCallback listener;

    public TokenResponseHandler(UploadProgressCallback listener) {
        this.listener = listener;
    }

    @Override
    public final Object apply(Object obj) {
        AIOssTokenResponse tokenResponse = (AIOssTokenResponse) obj;
        UploadProgressCallback callback = this.listener;
        if (callback != null) {
            callback.onStateChanged(1, tokenResponse);
            // Reports 0.1 with an empty map, the same floor onto which ScaledProgressCallback maps
            // zero upload progress.
            callback.onProgress(0.1f, 1, new HashMap<>());
        }
        return tokenResponse;
    }
}
