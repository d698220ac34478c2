package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callback for the outcome of an EditRequest. The shown code never calls these methods, so which
 * of them fire and in what order depends on the caller.
 */
public interface EditRequestCallback {

    /** The request was abandoned before dispatch (the handler answered other than CONTINUE). */
    void onRequestStart(@NonNull EditRequest request);

    /** The request was accepted (CONTINUE) and is being applied to its target pages. */
    void onRequestSuccess(@NonNull EditRequest request);

    void onRequestComplete(boolean success, @NonNull EditRequest request, @Nullable FailureReason reason);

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

    /** Failure reported when a request finds no page or source to work on. */
    FailureReason DEFAULT_FAILURE = new FailureReason("default_error");

    enum Next {
        CONTINUE,
        ABANDON
    }

}
