/*
 * Callback contract: one typed success value, or an integer error code with a message.
 */
package com.alrivik.feature.selsara.api;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int errCode, String msg);

}
