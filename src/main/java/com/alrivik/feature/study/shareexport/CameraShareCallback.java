/*
 * Shows or hides the handler's loading indicator when a boolean export-progress value arrives.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;

public final class CameraShareCallback implements ValueCallback2 {
    public final CameraJsapiShareExportHandler handler;

    public CameraShareCallback(CameraJsapiShareExportHandler cameraJsapiShareExportHandler) {
        this.handler = cameraJsapiShareExportHandler;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        CameraJsapiShareExportHandler cameraJsapiShareExportHandler = this.handler;
        // The value is ignored entirely when the handler has no loading config. Otherwise
        // Boolean.TRUE shows the "exporting" loading text, and any other value, including false or
        // null, dismisses the loading indicator.
        if (cameraJsapiShareExportHandler.hasLoadingConfig()) {
            if (bool == Boolean.TRUE) {
                cameraJsapiShareExportHandler.runLoading(ResourceUtil.getString(R.string.sk_exporting___));
            } else {
                cameraJsapiShareExportHandler.dismissLoading();
            }
        }
    }
}
