/*
 * Holds the single camera-entrance bubble that arrives from a deep link or upload, shared through
 * a lazily created singleton. updateCurrentData replaces it and notifies the weakly held listener
 * right away. observeData hands the current value, possibly null, to the caller with priority 1.
 * Both clear methods drop it and end the "show" monitoring only when the given object is the one
 * stored.
 */
package com.alrivik.brivanix.operation;

import androidx.annotation.NonNull;

import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.services.cms.CmsUtils;

import java.lang.ref.WeakReference;

// 保存 deeplink 下发的相机入口数据
public class CameraEntranceDataStore implements CameraEntranceDataSource {

    private CmsCameraEntranceData currentData;
    private WeakReference<CmsCameraEntranceProvider.DataChangeListener> listenerRef;

    private CameraEntranceDataStore() {
    }

    @Override
    public void observeData(CmsUtils.CmsCallback<CmsCameraEntranceData> callback) {
        callback.onResult(1, currentData);
    }

    public void clearIfCurrent(CmsCameraEntranceData data) {
        // Identity comparison: an equal but distinct object leaves the stored bubble in place.
        if (currentData == data) {
            currentData = null;
            QuarkLinkMonitorHelper.endBusiness("show");
        }
    }

    public void clearOnShowFinish(CmsCameraEntranceData triggerData, CmsCameraEntranceData data, @NonNull CameraUICase.ShowFinishScene scene) {
        if (currentData == data) {
            currentData = null;
            QuarkLinkMonitorHelper.endBusiness("show");
        }
    }

    public void updateCurrentData(CmsCameraEntranceData data) {
        // The listener is notified even when data is null, so it sees the bubble being cleared.
        currentData = data;
        // 主动通知监听者数据变化
        CmsCameraEntranceProvider.DataChangeListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onDataChanged(data);
        }
    }

    @Override
    public void setListener(WeakReference<CmsCameraEntranceProvider.DataChangeListener> listener) {
        listenerRef = listener;
    }

    static class SingletonHolder {
        /**
         * Created on first use of SingletonHolder, through class initialization.
         */
        private final static CameraEntranceDataStore INSTANCE = new CameraEntranceDataStore();

        static CameraEntranceDataStore getInstance() {
            return INSTANCE;
        }
    }
}
