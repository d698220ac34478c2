/*
 * Runnable that calls restoreState on the captured ChromiumWebViewCore with the SparseArray
 * reference given at construction, each time it is run.
 */
package com.uc.webkit.impl;

import android.util.SparseArray;

public final class SparseArrayTask implements Runnable {
    public final ChromiumWebViewCore target;
    public final SparseArray result;

    public SparseArrayTask(ChromiumWebViewCore chromiumWebViewCore, SparseArray sparseArray) {
        this.target = chromiumWebViewCore;
        this.result = sparseArray;
    }

    @Override
    public final void run() {
        this.target.restoreState(this.result);
    }
}
