package com.bririlin.ucipher;

/**
 * Checked exception used by UCipherSDK to wrap any failure during key handling or encryption.
 */
public class UCipherException extends Exception {
    /**
     * Creates a new exception with {@code null} as its detail message.
     */
    public UCipherException() {
    }

    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param message the detail message
     */
    public UCipherException(String message) {
        super(message);
    }

    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     *
     * @param message the detail message
     * @param cause   the cause
     */
    public UCipherException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause the cause
     */
    public UCipherException(Throwable cause) {
        super(cause);
    }
}
