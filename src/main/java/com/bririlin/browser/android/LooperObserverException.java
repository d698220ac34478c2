/*
 * Checked exception that only wraps a cause; its message comes from that cause.
 */
package com.bririlin.browser.android;

/**
 * Looper观察者异常
 */
public class LooperObserverException extends Exception {
    public LooperObserverException(Throwable cause) {
        super(cause);
    }
}
