/*
 * Runnable that records a timing mark tagged "pars" for the window's web view id, which is read
 * when the task runs.
 */
package com.alrivik.feature.searchweb.window.suggest;

import search.trace.WebCoreTiming;

class SGIWebWindow$2 implements Runnable {
    final SGIWebWindow window;
    
    SGIWebWindow$2(SGIWebWindow window) {
        this.window = window;
    }
    
    @Override
    public void run() {
        WebCoreTiming.recordUrl(this.window.getWebViewId(), "pars");
    }
}
