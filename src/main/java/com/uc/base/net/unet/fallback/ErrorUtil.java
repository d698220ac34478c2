package com.uc.base.net.unet.fallback;

import com.uc.base.net.unet.HttpException;

import java.io.IOException;

/**
 * Turns whatever a fallback (system) HTTP request threw into unet's HttpException.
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
