/*
 * Four outcomes of a connectivity check, with a timeout kept separate from disconnection.
 */
package com.alrivik.base.connectcheck.net;

public enum NetworkState {
    /**
     * 连接
     */
    CONNECTED,
    /**
     * 断开连接
     */
    DISCONNECTED,
    /**
     * 未知
     */
    UNKNOWN,
    /**
     * 超时
     */
    TIMEOUT;

}
