/*
 * Deprecated web-result tab whose only change is to return true from shouldInitOnCreate.
 */
package com.alrivik.feature.study.main.duguang;

import com.alrivik.feature.study.main.tab.BaseWebResultCameraTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;

@Deprecated
public class WriteNoteScanningTabManager extends BaseWebResultCameraTabManager {
    public WriteNoteScanningTabManager(CameraTabContext cameraTabData) {
        super(cameraTabData);
    }

    @Override
    protected boolean shouldInitOnCreate() {
        return true;
    }
}
