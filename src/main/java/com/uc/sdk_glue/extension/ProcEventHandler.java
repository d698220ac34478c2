package com.uc.sdk_glue.extension;

import com.uc.proc.ProcEventListener;

/**
 * The engine-library listener ServiceMonitor is given (setLibListener): XHR data received in a
 * child process is counted as an Ajax page view.
 */
public interface ProcEventHandler extends ProcEventListener {

    void reportAjaxPv(int statusCode, int countOfRequest);

    default void countXhr(int statusCode, int countOfRequest) {
        reportAjaxPv(statusCode, countOfRequest);
    }
}
