/*
 * Wraps an int code and message in a ServiceException with four empty strings.
 */
package com.uc.framework.fileupdown;

import com.alibaba.sdk.android.oss.ServiceException;

public class ErrorCodeException extends ServiceException {
    public ErrorCodeException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage, "", "", "", "");
    }
}
