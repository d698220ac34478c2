package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callback for the outcome of an EditRequest. The shown code never calls these methods, so which
 * of them fire and in what order depends on the caller.
 */
public interface EditRequestCallback {

    void onSuccess(@NonNull EditRequest request);

    void onFailure(@NonNull EditRequest request);

    void onResult(boolean success, @NonNull EditRequest request, @Nullable CallbackStatus status);

    class CallbackResult {

        public final boolean valid;

        /**
         * The status argument is not stored; only the validity flag survives construction.
         */
        public CallbackResult(boolean valid, CallbackStatus status) {
            this.valid = valid;
        }
    }

    class CallbackStatus {

        public CallbackStatus() {
        }

        /**
         * The code string is not kept, so two statuses built from the same code are still distinct
         * objects. Compare by reference only.
         */
        public CallbackStatus(String code) {
        }
    }

    /**
     * Why a request failed; a status whose code names the failure (e.g. "retry_error").
     */
    class FailureReason extends CallbackStatus {

        public FailureReason() {
        }

        public FailureReason(String code) {
            super(code);
        }
    }

    /**
     * Shared constant instances. Since the code is discarded, identity is the only way to tell
     * them apart.
     */
    CallbackStatus INVALID_SOURCE = new CallbackStatus("invalid_source");
    CallbackStatus NOT_SUPPORT = new CallbackStatus("not_support");

    enum Next {
        CONTINUE,
        ABANDON
    }

}
