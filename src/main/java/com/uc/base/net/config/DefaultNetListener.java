/*
 * Default NetListener. onStart records the start time and onHttpStatus records the latest status
 * code. onError assembles a text summary of the error response and checks the tag, start time and
 * error type before reading the type.
 */
package com.uc.base.net.config;

import android.text.TextUtils;

import com.uc.base.net.core.ErrorResponse;
import com.uc.base.net.core.NetListener;

public class DefaultNetListener<R> implements NetListener<R> {
    /**
     * Stays -1 until onStart, so the check in onError only passes after a start has been recorded.
     */
    private long mStartTime = -1;
    /**
     * Holds the last code given to onHttpStatus, or -1 if none has arrived.
     */
    private int mStatusCode = -1;

    private void showErrorToast(@SuppressWarnings("AlibabaUndefineMagicConstant") ErrorResponse errorResponse) {
        if (errorResponse == null) {
            return;
        }
        // Only fields that are set are added. Example: type "X", id 0 and an empty message give
        // "/errorType:X".
        StringBuilder resultStr = new StringBuilder("");
        if (errorResponse.errorType != null) {
            resultStr.append("/errorType:").append(errorResponse.errorType);
        }
        if (errorResponse.errorId != 0) {
            resultStr.append("/errorId:").append(errorResponse.errorId);
        }
        if (!TextUtils.isEmpty(errorResponse.errorMsg)) {
            resultStr.append("/errorMsg:").append(errorResponse.errorMsg);
        }
    }

    @Override
    public void onError(Object tag, ErrorResponse errorResponse) {
        showErrorToast(errorResponse);

        // The inner step needs a tag with non-empty text, a recorded start and a non-null error
        // type.
        if (tag != null && !TextUtils.isEmpty(tag.toString())) {
            // errorResponse is dereferenced here, so it is checked for null first.
            if (mStartTime > 0 && errorResponse != null && errorResponse.errorType != null) {
                errorResponse.getErrorType();
            }
        }

    }

    @Override
    public void onStart(Object tag) {
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(Object tag, R result) {
        if (tag != null) {
            TextUtils.isEmpty(tag.toString());
        }
    }

    @Override
    public void onHttpStatus(int statusCode) {
        mStatusCode = statusCode;
    }
}
