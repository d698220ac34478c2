package com.uc.platform.base.service.net.sysimpl;

import com.uc.platform.base.service.net.HttpException;

import java.io.IOException;

/**
 * Turns whatever a system HTTP request threw into the platform's HttpException.
 */
class ErrorUtil {
    static HttpException translateErrorToHttpException(Throwable e) {
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        if (e instanceof IOException) {
            return HttpException.fromIOException((IOException) e);
        }
        return new HttpException(HttpException.ERR_FAILED, String.valueOf(e), e);
    }
}
