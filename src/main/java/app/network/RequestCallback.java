/*
 * Listener that stamps the wall-clock time in onStart. startTime stays -1 until then, so onError's
 * inner check on the message passes only after a start time above zero has been recorded, and only
 * for a non-null message with non-empty text.
 */
package app.network;

import com.uc.miniprogram.network.ErrorResponse;

import netclient.RequestListener;

import java.util.Objects;

import app.util5.StringUtils2;

public class RequestCallback<R> implements RequestListener<R> {
    private long startTime = -1;

    @Override
    public void onStart(Object msg) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onError(Object msg, ErrorResponse error) {
        if (error != null) {
            if (error.errorType != null) {
                Objects.toString(error.errorType);
            }
            String errorMessage = error.errorMsg;
            StringUtils2.isNotEmpty(errorMessage);

        }
        if (msg != null && !StringUtils2.isEmpty(msg.toString()) && startTime > 0) {
            if (error != null && error.errorType != null) {
                error.getErrorType();
            }
        }
    }
}
