/*
 * Outcomes of an upgrade task. Each pairs a code string with a message that UpgradeTask copies
 * into the response's error fields.
 */
package com.uc.ucache.upgrade.convert;

public enum UpgradeErrorCode {
    UPGRADE_ERROR_ENCRYPT("UP-10000", "decrypt data error"),
    UPGRADE_ERROR_DECRYPT("UP-10001", "decrypt data error"),  //网络返回数据解密错误
    UPGRADE_ERROR_NET("UP-10002", "net error"),
    UPGRADE_ERROR_DECODE("UP-10003", "decode data error"), //网络返回数据解析错误
    UPGRADE_ERROR_ENCODE("UP-10004", "encode data error"), //网络请求序列化错误
    /**
     * Success is also written through the error fields, so callers read UP-0 as the code on
     * success.
     */
    UPGRADE_SUCCESS("UP-0", "success");

    private String mErrorCode;
    private String mErrorMsg;

    UpgradeErrorCode(String errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
