/*
 * Single hook handing an untyped event object to the host.
 */
package com.alrivik.feature.evvevel.push.api.callback;

public interface IAlohaUtCallback {
    /** 用于打点 */
    void onUtUpload(Object event);
}
