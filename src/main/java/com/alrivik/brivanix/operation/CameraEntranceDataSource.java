/*
 * Contract for a camera-entrance data source: it accepts a weakly held change listener and
 * delivers its current entry data through a CMS callback.
 */
package com.alrivik.brivanix.operation;

import com.alrivik.services.cms.CmsUtils;

import java.lang.ref.WeakReference;

/**
 * 相机入口数据源：能获取入口数据
 */
public interface CameraEntranceDataSource {

    void setListener(WeakReference<CmsCameraEntranceProvider.DataChangeListener> listener);

    /**
     * 监听运营入口数据
     */
    void observeData(CmsUtils.CmsCallback<CmsCameraEntranceData> callback);

}
