package com.evvevel.interact.framework.request;

/**
 * The status a request parses out of the server's answer: 0 means success, any other value is the error code,
 * with an optional message.
 */
public class EvveVelRequestStatus {

    private final int status;
    private final String message;

    public EvveVelRequestStatus(int status) {
        this(status, null);
    }

    public EvveVelRequestStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
