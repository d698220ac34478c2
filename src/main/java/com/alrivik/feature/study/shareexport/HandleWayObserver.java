/*
 * Observer that tells the handler that handling has finished each time the value changes, passing
 * true for both flags.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

public final class HandleWayObserver implements Observer {
    public final DefaultShareExportHandler handler;

    public HandleWayObserver(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object valueI) {
        DefaultShareExportHandler handler = this.handler;
        AbsShareExportHandler.HandleWay handleWay = null;
        // A value that is not a HandleWay, null included, is passed on as a null handle way
        // instead of causing a cast failure.
        if (valueI instanceof AbsShareExportHandler.HandleWay) {
            handleWay = (AbsShareExportHandler.HandleWay) valueI;
        }
        handler.onHandleFinished(true, handleWay, true);
    }
}
