/*
 * Contract for a component task that can be started and later cancelled.
 */
package com.uc.webview.internal.setup.component;

public interface ComponentTaskApi {

    /**
     * 开始
     */
    void start();

    /**
     * 中断
     */
    void cancel();
}
