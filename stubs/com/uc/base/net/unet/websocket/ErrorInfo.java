// Stand-in for the maker's network library WebSocket (not served by any registry): a code with its reason text.
package com.uc.base.net.unet.websocket;

public class ErrorInfo {
    private final int mCode;
    private final String mReason;

    public ErrorInfo(int code, String reason) {
        mCode = code;
        mReason = reason;
    }

    public int getCode() {
        return mCode;
    }

    public String getReason() {
        return mReason;
    }

    public String getMsg() {
        return mReason;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + mCode + ", reason=" + mReason + "}";
    }
}
