// Stand-in for the maker's mobile runtime (MRT, not taken from any registry): a runtime error with a code.
package com.taobao.mrt.task;

public class MRTRuntimeException extends Exception {
    public final int errorCode;

    public MRTRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "MRTRuntimeException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
