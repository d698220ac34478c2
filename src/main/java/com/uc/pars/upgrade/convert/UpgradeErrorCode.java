/*
 * Fixed pairs of an error code string and an English message for each failing stage of an upgrade
 * request, plus a success value.
 */
package com.uc.pars.upgrade.convert;

public enum UpgradeErrorCode {
    UPGRADE_ERROR_ENCRYPT("UP-10000", "encrypt data error"),
    UPGRADE_ERROR_DECRYPT("UP-10001", "decrypt data error"),
    UPGRADE_ERROR_NET("UP-10002", "net error"),
    UPGRADE_ERROR_DECODE("UP-10003", "decode data error"),
    UPGRADE_ERROR_ENCODE("UP-10004", "encode data error"),
    UPGRADE_SUCCESS("UP-0", "success");

    private UpgradeErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Public and non-final, so the fields can be read directly or reassigned at run time. The
     * getters return whatever value is current.
     */
    public String errorCode;
    public String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
