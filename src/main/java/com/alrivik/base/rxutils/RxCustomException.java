/*
 * Checked exception carrying an int code next to its message; the static helpers let Rx error
 * handlers read that code from any Throwable, falling back to a default supplied by the caller.
 */
package com.alrivik.base.rxutils;

public class RxCustomException extends Exception {
    private int mCode;

    public RxCustomException(int code, String message) {
        super(message);
        this.mCode = code;
    }

    public static int getExceptionCode(Throwable t, int defaultCode) {
        if (t instanceof RxCustomException) {
            return ((RxCustomException) t).getCode();
        }
        return defaultCode;
    }

    public static boolean isCustomException(Throwable t) {
        return t instanceof RxCustomException;
    }

    public int getCode() {
        return mCode;
    }

}
