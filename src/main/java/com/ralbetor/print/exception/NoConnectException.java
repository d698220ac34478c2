/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.ralbetor.print.exception;

public class NoConnectException extends Exception {
    public NoConnectException(String message) {
        super(message);
    }
}
