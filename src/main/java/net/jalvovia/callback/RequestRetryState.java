/*
 * Holds one HTTP request with its callback and counts retries. canRetry is true only while the
 * count is 0, so after one incrementRetryCount call no further retry is allowed.
 * incrementRetryCount returns the new count, which is 1 after the first call.
 */
package net.jalvovia.callback;

import com.uc.base.net.unet.HttpRequest;

public class RequestRetryState {
    private int                    retryCount     = 0;
    private HttpCallback2 callback;
    private HttpRequest            request;

    public RequestRetryState(HttpRequest request,HttpCallback2 callback) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * 判断是否允许重试
     * 根据当前的重试次数进行判断
     *
     * @return 如果允许重试则返回true, 否则返回false
     */
    public boolean canRetry() {
        return retryCount < 1;
    }

    public HttpCallback2 getCallback() {
        return callback;
    }

    public HttpRequest getRequest() {
        return request;
    }

    /**
     * 增加当前重试的次数
     */
    public int  incrementRetryCount() {
        retryCount++;
         return  retryCount;
    }
}
