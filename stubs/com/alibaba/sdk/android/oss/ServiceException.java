// Stand-in for the maker's object-storage SDK (not taken from any registry): an error answered by the storage
// server, with the HTTP status, the server's error code, request id and message.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;
    private final String errorCode;
    private final String requestId;
    private String hostId;
    private String rawMessage;

    public ServiceException(int statusCode, String message, String errorCode, String requestId) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.requestId = requestId;
    }

    /** The same error with the answering host and the raw response text. */
    public ServiceException(int statusCode, String message, String errorCode, String requestId, String hostId,
            String rawMessage) {
        this(statusCode, message, errorCode, requestId);
        this.hostId = hostId;
        this.rawMessage = rawMessage;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return "[StatusCode]: " + statusCode + ", [Code]: " + errorCode + ", [Message]: " + getMessage()
                + ", [RequestId]: " + requestId;
    }
}
