package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;

/**
 * Runnable that shows a QR result through the toast model of the callback's helper.
 */
public final class QRResultDispatchTask implements Runnable {
    public final QRCodeClassifyDecodeHelper.QRClassifyCallback owner;
    public final DrataTraResult result;

    public QRResultDispatchTask(QRCodeClassifyDecodeHelper.QRClassifyCallback owner, DrataTraResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        QRCodeClassifyDecodeHelper.getToastModel(owner.helper).showResult(this.result);
    }
}
