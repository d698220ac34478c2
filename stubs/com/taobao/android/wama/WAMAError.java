// Stand-in for the maker's on-device model SDK error value (not served by any registry):
// carries the numeric error code (and message) a failed model run reports to its listener.
package com.taobao.android.wama;

public class WAMAError {
    public int errorCode;
    public String errorMsg;

    public WAMAError(int errorCode) {
        this(errorCode, null);
    }

    public WAMAError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
