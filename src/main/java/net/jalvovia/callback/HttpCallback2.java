/*
 * Callback interface for an HTTP request that receives body bytes, response headers, or an error
 * code with a message.
 */
package net.jalvovia.callback;

import com.uc.base.net.unet.HttpHeaders;

public interface HttpCallback2 {
    void onData(byte[] data);

    void onError(int errorCode,String message);

    void onHeaders(HttpHeaders headers);
}
