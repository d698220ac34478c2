/*
 * Single hook handing an untyped data object to the host.
 */
package com.alrivik.feature.evvevel.push.api.callback;

public interface IAlohaUtStatAdapter {
    /** 用于打点统计 */
    void stat(Object data);
}
