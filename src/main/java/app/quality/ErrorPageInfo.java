/*
 * Immutable pair of an error code and a message, fixed at construction.
 */
package app.quality;

public class ErrorPageInfo {
    private int errorCode;
    private String errorMsg;

    public ErrorPageInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Alias that returns the same value as getErrorMsg.
     */
    public String getErrorMessage() {
        return getErrorMsg();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorPageInfo{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
