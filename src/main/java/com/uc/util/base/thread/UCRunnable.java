/*
 * Declares UCRunnable, a Runnable whose run method throws instead of returning.
 */
package com.uc.util.base.thread;

public class UCRunnable implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
