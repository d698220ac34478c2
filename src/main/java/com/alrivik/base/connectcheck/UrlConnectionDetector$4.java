/*
 * Runnable that notifyFinished hands to ThreadManager when a run ends; if a listener is set, it
 * only calls getClass on it.
 */
package com.alrivik.base.connectcheck;

class UrlConnectionDetector$4 implements Runnable {
    final UrlConnectionDetector detector;

    UrlConnectionDetector$4(UrlConnectionDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (null != UrlConnectionDetector.getListener(this.detector)) {
            UrlConnectionDetector.getListener(this.detector).getClass();
        }
    }
}
