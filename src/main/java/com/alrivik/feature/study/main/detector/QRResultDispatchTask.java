package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;

/**
 * Runnable that shows a QR result through the toast model of the helper.
 */
public final class QRResultDispatchTask implements Runnable {
    public final QRCodeClassifyDecodeHelper owner;
    public final DrataTraResult result;

    public QRResultDispatchTask(QRCodeClassifyDecodeHelper owner, DrataTraResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        QRCodeClassifyDecodeHelper.getToastModel(owner).onQrResult(this.result);
    }
}
