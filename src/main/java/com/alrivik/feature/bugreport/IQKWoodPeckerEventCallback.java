package com.alrivik.feature.bugreport;

import androidx.annotation.Keep;

/**
 * Kept so the loaded module can call back into this interface by name.
 */
@Keep
public interface IQKWoodPeckerEventCallback{

    void onShow();

    void onHide();

    void onBeforeUpload();

    void onRemove();

    void setStatisticsData(String key, int value);

    void onCreateFailed();
}
