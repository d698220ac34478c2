/*
 * Reads the multi-part upload threshold in KB from CMS config as an int; there is no CMS default,
 * and -1 is the parse fallback.
 */
package com.alrivik.chat.upload.serivce;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

import kotlin.jvm.functions.Function0;

public final class MultiPartThresholdProvider implements Function0 {
    @Override
    public final Object invoke() {
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_multi_part_threshold_kb", null), -1);
    }
}
