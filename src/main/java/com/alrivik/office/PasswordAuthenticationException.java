/*
 * Unchecked exception type, created with or without a message.
 */
package com.alrivik.office;

public class PasswordAuthenticationException extends RuntimeException {

    public PasswordAuthenticationException() {
    }

    public PasswordAuthenticationException(String message) {
        super(message);
    }

}
