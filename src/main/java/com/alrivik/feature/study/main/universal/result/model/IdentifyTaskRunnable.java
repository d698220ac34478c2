/*
 * Carries an upload reply onto a ThreadManager thread, where the model, the PaperInfo and the rect
 * flag go to UniversalIdentifyDirectModel.handleRecognizeResult unchanged.
 */
package com.alrivik.feature.study.main.universal.result.model;

import app.capture.PaperInfo;

public final class IdentifyTaskRunnable implements Runnable {

    public final UniversalIdentifyDirectModel model;
    public final PaperInfo paperInfo;
    public final boolean withRect;

    public IdentifyTaskRunnable(UniversalIdentifyDirectModel universalIdentifyDirectModel, PaperInfo paperInfo, boolean withRect) {
        this.model = universalIdentifyDirectModel;
        this.paperInfo = paperInfo;
        this.withRect = withRect;
    }

    @Override
    public final void run() {
        UniversalIdentifyDirectModel.handleRecognizeResult(this.model, this.paperInfo, this.withRect);
    }
}
