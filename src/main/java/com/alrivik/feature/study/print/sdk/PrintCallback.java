/*
 * Reports the end of a print job, with the exception on failure.
 */
package com.alrivik.feature.study.print.sdk;

public interface PrintCallback {

    void onSucceed();

    void onFailed(Exception exception);
}
