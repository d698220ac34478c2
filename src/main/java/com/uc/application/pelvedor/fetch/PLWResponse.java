package com.uc.application.pelvedor.fetch;

/**
 * Result of one fetch handed to the listener: the HTTP status as text ("-1" when no response
 * arrived), the body bytes, and for failures an error code and message.
 */
public class PLWResponse {
    public String statusCode;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
