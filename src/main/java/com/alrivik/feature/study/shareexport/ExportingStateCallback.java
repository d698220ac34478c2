/*
 * Turns an exporting flag into the handler's loading indicator: true shows the exporting text, and
 * any other value hides it.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.browser.R;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 导出状态回调
 */
public final class ExportingStateCallback implements ValueCallback2 {
    public final DefaultShareExportHandler handler;

    public ExportingStateCallback(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean exporting = (Boolean) value;
        BaseExportHandler handler = this.handler;
        // Nothing happens when the handler has no loading configuration, so the flag is dropped in
        // that case.
        if (handler.hasLoadingConfig()) {
            // Only Boolean.TRUE shows loading; false or null dismisses it.
            if (exporting == Boolean.TRUE) {
                handler.runLoading(ResourceUtil.getString(R.string.sk_exporting___));
            } else {
                handler.dismissLoading();
            }
        }
    }
}
