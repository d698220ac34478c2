/*
 * Runnable that releases the detector given to it, so close() in the QR decoder can hand the
 * release to a background thread.
 */
package com.alrivik.feature.study.main.detector.qsdetector;

import qrcode.jsapi.QrDetector;
import qrcodeimpl.QrDetectorImpl;

public final class DecoderReleaseTask implements Runnable {

    public final QrDetector task;

    public DecoderReleaseTask(QrDetector qrDetector) {
        this.task = qrDetector;
    }

    @Override
    public final void run() {
        ((QrDetectorImpl) task).release();
    }
}
