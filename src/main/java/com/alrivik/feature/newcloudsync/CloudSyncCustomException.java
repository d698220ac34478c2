/*
 * Checked exception carrying an integer code next to its message; the static helpers read that
 * code from any Throwable.
 */
package com.alrivik.feature.newcloudsync;

import androidx.annotation.Keep;

@Keep
public class CloudSyncCustomException extends Exception {

    private int mCode;

    public CloudSyncCustomException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    /**
     * Null or any other Throwable yields defaultCode, as instanceof is false for both.
     */
    public static int getExceptionCode(Throwable e, int defaultCode){
        if ( e instanceof CloudSyncCustomException){
            return ((CloudSyncCustomException) e).getCode();
        }
        return defaultCode;
    }

    public static boolean isCustomException(Throwable e){
       return e instanceof CloudSyncCustomException;
    }

    public int getCode() {
        return mCode;
    }
}
