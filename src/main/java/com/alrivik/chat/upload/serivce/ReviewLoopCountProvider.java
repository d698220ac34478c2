/*
 * Reads the upload review loop count from CMS config as an int, with 0 given as both the CMS
 * default and the parse fallback.
 */
package com.alrivik.chat.upload.serivce;

import com.uc.sdk.cms.CMSService;

import app.util5.StringUtils2;

import kotlin.jvm.functions.Function0;

public final class ReviewLoopCountProvider implements Function0 {
    @Override
    public final Object invoke() {
        return StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("cd_chat_file_upload_review_loop_count", "0"), 0);
    }
}
