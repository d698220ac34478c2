package com.evvevel.interact.framework.request;

/**
 * Error reason
 */

public class EvveVelErrorReason {


    /** Error data   */
    public static final int ILLEGAL_DATA = -1001;

    /** Request can bot proceed   */
    public static final int REQUEST_RESTRICTED = -1002;

    /** Out of memory   */
    public static final int OUT_OF_MEMORY = -1003;


    /**
     * Filled in by EvveVelRequest just before the listener is called, so it is null until then.
     */
    private EvveVelRequest request;
    /** Error code. */
    private int errorCode;
    /** Error message. */
    private String message;
    /**
     * True only for errors built by netError, which carry the HTTP status code, or 404 when no
     * response came back.
     */
    private boolean netError;
    /** Extra info   */
    private Object extra;

    /**
     * Instances come only from dataError or netError, so netError is always set on purpose.
     */
    private EvveVelErrorReason() {}

    /**
     * Generate data error reason
     */
    public static EvveVelErrorReason dataError(int errorCode, String detailMessage) {
        // Data errors carry either a code from the server status or one of the negative constants
        // above.
        EvveVelErrorReason reason = new EvveVelErrorReason();
        reason.errorCode = errorCode;
        reason.message = detailMessage;
        reason.netError = false;
        return reason;
    }

    /**
     * Generate net error reason
     */
    public static EvveVelErrorReason netError(int errorCode, String detailMessage) {
        EvveVelErrorReason reason = new EvveVelErrorReason();
        reason.errorCode = errorCode;
        reason.message = detailMessage;
        reason.netError = true;
        return reason;
    }

    /**
     * Get error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Get Extra info
     */
    public Object getExtra() {
        return extra;
    }

    /**
     * Get error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Null unless the reason went through EvveVelRequest.onError.
     */
    public EvveVelRequest getRequest() {
        return request;
    }

    /**
     * Whether this is a network error.
     *
     * @return true for a network error, false for a data error
     */
    public boolean isNetError() {
        return netError;
    }

    public void setErrorCode(int i) {
        errorCode = i;
    }

    /**
     * Set Extra info
     */
    public void setExtra(Object obj) {
        extra = obj;
    }

    /**
     * Set error message
     *
     * @param s detail error message
     */
    public void setMessage(String s) {
        message = s;
    }

    public void setNetError(boolean net) {
        netError = net;
    }

    public void setRequest(EvveVelRequest hlRequest) {
        request = hlRequest;
    }

    /**
     * Extra and the net or data flag are left out of this text.
     */
    @Override
    public String toString() {
        return "code : " + errorCode + " msg : " + message;
    }
}
