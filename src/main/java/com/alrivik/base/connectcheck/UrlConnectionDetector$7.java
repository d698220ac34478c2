/*
 * Runnable that stop hands to ThreadManager when queued URLs were discarded; if a listener is set,
 * it only calls getClass on it.
 */
package com.alrivik.base.connectcheck;

class UrlConnectionDetector$7 implements Runnable {
    final UrlConnectionDetector detector;

    UrlConnectionDetector$7(UrlConnectionDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (null != UrlConnectionDetector.getListener(this.detector)) {
            UrlConnectionDetector.getListener(this.detector).getClass();
        }
    }
}
