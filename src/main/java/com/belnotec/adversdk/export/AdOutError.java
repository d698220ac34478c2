/*
 * Lists the outward ad errors, each pairing a numeric ID with a message. toString joins both, for
 * example "ErrorID is:40000, ErrorMsg is:" followed by the message.
 */
package com.belnotec.adversdk.export;

public enum AdOutError {
    ERROR_NO_AD(40000, "没有广告"),
    ERROR_SLOTINFO_ERROR(40001, "初始化配置错误");
    int errorID;
    String errorMsg;

    private AdOutError(int errorId, String msg) {
        this.errorID = errorId;
        this.errorMsg = msg;
    }

    public int getErorId() {
        return this.errorID;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorID is:" + this.errorID + ", ErrorMsg is:" + this.errorMsg;
    }
}
