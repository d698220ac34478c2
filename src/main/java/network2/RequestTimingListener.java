/*
 * Result callback that stamps the wall-clock start time in onRequestStart; onRequestError reads
 * the error type, message and request text without storing or returning anything.
 */
package network2;

import com.uc.minigame.network.ErrorResponse;

import network.ResultCallback;
import app.util5.StringUtils2;

public class RequestTimingListener<R> implements ResultCallback<R> {

    /**
     * -1 marks that no start was recorded; the check in onRequestError needs a positive time.
     */
    private long startTime = -1;

    public void onRequestError(Object networkRequest, ErrorResponse errorResponse) {
        if (errorResponse!=null){
            ErrorResponse.ErrorType errorType=errorResponse.errorType;
            if (errorType!=null){
                errorType.toString();
            }
            StringUtils2.isNotEmpty(errorResponse.errorMsg);
        }
        if (networkRequest!=null && !StringUtils2.isEmpty(networkRequest.toString()) && startTime > 0) {
            if (errorResponse != null && errorResponse.errorType != null) {
                errorResponse.getErrorType();
            }
        }
    }

    public void onRequestStart(Object networkRequest) {
        startTime = System.currentTimeMillis();
    }
}
