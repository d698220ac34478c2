/*
 * Receives one print outcome: either a status code with a message, or success.
 */
package app.print2;

import com.alrivik.feature.study.print.PrintResult;

/**
 * 打印回调。
 */
public interface PrintCallback2 {

    void onFailed(@PrintResult.Status int errorCode, String errorMessage);

    void onSucceed();
}
