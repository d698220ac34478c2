/*
 * Unchecked exception whose four constructors pass an optional message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.uc.sync.util;

public class JsonParseException extends RuntimeException {
    public JsonParseException() {
        super();
    }

    public JsonParseException(Throwable cause) {
        super(cause);
    }

    public JsonParseException(String message) {
        super(message);
    }

    public JsonParseException(String messageFormat, Throwable cause) {
        super(messageFormat, cause);
    }
}
