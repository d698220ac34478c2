// Stand-in for the maker's object-storage SDK (not taken from any registry): a failure on the client side
// (no network, bad input, cancelled task) as opposed to an error answered by the server.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    private final Boolean canceledException;

    public ClientException() {
        this(null, null, Boolean.FALSE);
    }

    public ClientException(String message) {
        this(message, null, Boolean.FALSE);
    }

    public ClientException(Throwable cause) {
        this(null, cause, Boolean.FALSE);
    }

    public ClientException(String message, Throwable cause) {
        this(message, cause, Boolean.FALSE);
    }

    /** isCancelled marks a failure caused by cancelling the task. */
    public ClientException(String message, Throwable cause, Boolean isCancelled) {
        super(message, cause);
        this.canceledException = isCancelled;
    }

    public Boolean isCanceledException() {
        return canceledException;
    }
}
