/*
 * Implements ValueCallback2<String> with a callback that takes no action on the value it receives.
 */
package com.alrivik.feature.study.shareexport;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class DefaultStyleCallback implements ValueCallback2<String> {
    @Override
    public final void onReceiveValue(String value) {
        // 回调值未使用，仅读取默认样式
        final String uiStyle = CameraJsapiShareExportHandler.UISTYLE_DEFAULT;
    }
}
