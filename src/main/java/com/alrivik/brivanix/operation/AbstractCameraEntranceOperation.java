/*
 * Base for camera-entrance data sources that keeps the change listener behind a WeakReference:
 * setListener replaces it, and notifyListener delivers data only while a reference has been set
 * and its listener has not been collected.
 */
package com.alrivik.brivanix.operation;

import java.lang.ref.WeakReference;

public abstract class AbstractCameraEntranceOperation implements CameraEntranceDataSource {

    private WeakReference<CmsCameraEntranceProvider.DataChangeListener> mListenRef;

    public void notifyListener(CmsCameraEntranceData data) {
        final CmsCameraEntranceProvider.DataChangeListener listener = mListenRef != null ? mListenRef.get() : null;
        if (listener != null) {
            listener.onDataChanged(data);
        }
    }

    @Override
    public void setListener(WeakReference<CmsCameraEntranceProvider.DataChangeListener> listener) {
        mListenRef = listener;
    }
}
