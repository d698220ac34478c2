/*
 * Calls two native entry points in a fixed order; each is retried once after an
 * UnsatisfiedLinkError, and a second failure propagates out of run and skips anything after it.
 */
package com.uc.webkit.impl;

import com.uc.webview.J.N;

public final class NativeLoaderTask implements Runnable {
    @Override
    public final void run() {
        try {
            N.MjT_gThK();
        } catch (UnsatisfiedLinkError e) {
            N.MjT_gThK();
        }
        try {
            N.MHz6Fn06();
        } catch (UnsatisfiedLinkError e) {
            N.MHz6Fn06();
        }
    }
}
