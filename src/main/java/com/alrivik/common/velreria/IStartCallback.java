package com.alrivik.common.velreria;

/**
 * Reports whether a tiny app start succeeded.
 */
public interface IStartCallback {

    /*
        success true 为成功
     */
    void onResult(boolean success);
}
