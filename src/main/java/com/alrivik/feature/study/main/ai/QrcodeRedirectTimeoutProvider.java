/*
 * Function0 that reads the CMS parameter vqa_qrcode_redirect_det_timeout each time it is invoked.
 * It parses the value with StringUtils2.parseLongOrDefault and falls back to 400.
 */
package com.alrivik.feature.study.main.ai;

import app.util5.StringUtils2;
import com.uc.sdk.cms.CMSService;

import kotlin.jvm.functions.Function0;

public final class QrcodeRedirectTimeoutProvider implements Function0<Long> {
    public QrcodeRedirectTimeoutProvider() {
    }

    @Override
    public final Long invoke() {
        String paramConfig = CMSService.getInstance().getParamConfig("vqa_qrcode_redirect_det_timeout", null);
        long defaultValue = 400;
        return StringUtils2.parseLongOrDefault(paramConfig, defaultValue);
    }
}
