/*
 * Turns an HTTP response into a runtime exception, or into null when nothing failed.
 * tryCreateException checks in order for a missing response, one of three error codes, and an
 * unsuccessful status. Failures reported by the service are marked afterwards through
 * setErrorFromService, which stores a flag, a message and a code for the getters.
 */
package com.alrivik.feature.mellazo2.net;

import com.uc.base.net.unet.HttpResponse;

public class MellaZoException extends RuntimeException {
    /**
     * Stays false, with the message and code null, until setErrorFromService is called; the
     * constructor never sets them.
     */
    private boolean isErrorFromService = false;
    private String serviceErrorMsg = null;
    private String serviceErrorCode = null;

    /**
     * These strings become the exception message itself, so a caller can tell the two cases apart
     * by comparing getMessage() with them.
     */
    public final static String networkError = "networkError";
    public final static String timeOut = "timeOut";

    public MellaZoException(String msg) {
        super(msg);
    }

    public static MellaZoException tryCreateException(HttpResponse response) {
        if (response == null) {
            return new MellaZoException(networkError);
        }
        // This check runs before isSuccessful, so a response carrying one of these three codes
        // gets the timeOut message even when it is also unsuccessful.
        if (response.error() != null && (
                response.error().errorCode() == -1301
                        || response.error().errorCode() == -1302
                        || response.error().errorCode() == -1303
        )) {
            return new MellaZoException(timeOut);
        }
        if (!response.isSuccessful()) {
            // The message is the error's own text, or networkError when no error is attached.
            return new MellaZoException(response.error() != null
                    ? response.error().getMessage() : networkError);
        }
        // Null means the response passed every check; there is no exception to throw.
        return null;
    }

    public String getServiceErrorCode() {
        return serviceErrorCode;
    }

    public String getServiceErrorMsg() {
        return serviceErrorMsg;
    }

    public boolean isErrorFromService() {
        return isErrorFromService;
    }

    public void setErrorFromService(boolean error, String serviceErrorMsg, String serviceErrorCode) {
        this.isErrorFromService = error;
        this.serviceErrorMsg = serviceErrorMsg;
        this.serviceErrorCode = serviceErrorCode;
    }
}
