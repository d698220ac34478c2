/*
 * Stops and then destroys the owner's scan processor. Any throwable is swallowed, including one
 * from a processor that was never built, and destroy is skipped when stop throws.
 */
package com.alrivik.feature.cleaner.thirdapp.scan;

import com.alrivik.upipe.processor.ScanProcessor;

class ThirdAppImageScanner$3 implements Runnable {

    final ThirdAppImageScanner owner;

    ThirdAppImageScanner$3(ThirdAppImageScanner imageScanner) {
        owner = imageScanner;
    }

    @Override
    public void run() {
        try {
            ((ScanProcessor) owner.getProcessor(owner)).stop();
            ((ScanProcessor) owner.getProcessor(owner)).destroy();
            return;
        }
        catch (Throwable throwable) {
            return;
        }
    }
}
